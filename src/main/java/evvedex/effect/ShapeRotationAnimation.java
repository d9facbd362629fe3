/*
 * Draws a shape supplied by a subclass at a fixed point, rotating and growing it with elapsed time
 * while fading its color to transparent. init must run before display because it builds the base
 * shape and computes the first drawn shape through update(0). Each update rebuilds the shape from
 * the untouched base, so transforms never accumulate. The animation is marked finished once the
 * shape covers the whole screen rectangle.
 */
package evvedex.effect;

import animation.Animation;
import animation.AnimationSupport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public abstract class ShapeRotationAnimation extends AnimationSupport 
	                                          implements EffectAnimation {

	private Point2D  m_point;
	private Color    m_color       = Color.GREEN;
	private Stroke   m_stroke      = new BasicStroke(5.0f);
	private Shape    m_baseShape;
	private Shape    m_shape;
	private Dimension2D  m_screenSize;
	private double   m_scaleSpeed  = 0.01;
	private double   m_rotateSpeed = 0.005;
	/**
	 * The random starting angle lies in [0, π).
	 */
	private double   m_baseRotate  = Math.random() * Math.PI;
	/**
	 * The time at which alpha reaches 0.
	 */
	private double   m_speed       = 1000.0;
	
	protected ShapeRotationAnimation(Point2D p, Dimension2D screenSize) {
		m_point      = p;
		m_screenSize = screenSize;
	}

	@Override
	public void init() {
		m_baseShape = makeShape();
		update(0);
	}

	@Override
	public void display(Graphics2D graphics) {
		graphics.setPaint(m_color);
		graphics.setStroke(m_stroke);
		graphics.draw(m_shape);
	}

	@Override
	public Animation.UpdateTime update(long time) {
		AffineTransform t = AffineTransform.getTranslateInstance(m_point.getX(), m_point.getY());
		// The transform scales the shape, rotates it about its own origin, then moves it to
		// m_point; 0.005 per time unit adds 5 radians by time 1000.
		t.rotate(time * m_rotateSpeed + m_baseRotate);
		// The scale is 0 at time 0, so the shape starts as a point and reaches its base size at
		// time 100.
		double scale = time * m_scaleSpeed;
		t.scale(scale, scale);
		
		m_shape = t.createTransformedShape(m_baseShape);
		
		changeColor(time);
		
		if (m_shape.contains(0, 0, m_screenSize.getWidth(), m_screenSize.getHeight())) {
			setStatus(Animation.Status.FINISHED);
		}
		
		return Animation.UpdateTime.KEEP;
	}

	private void changeColor(long time) {
		// The alpha falls linearly, e.g. time 500 gives 255 - 127 = 128, and it stays at 0 from
		// time 1000 on. RGB is kept from the current color, so setColor changes the hue but its
		// alpha is replaced on the next update.
		int alpha = 255 - (int) (255 * time/m_speed);
		if (alpha < 0) {
			alpha = 0;
		}
		
		m_color = new Color(m_color.getRed(), m_color.getGreen(), m_color.getBlue(), alpha);
	}

	protected abstract Shape makeShape();


	public double getRotateSpeed() {
		return m_rotateSpeed;
	}


	public void setRotateSpeed(double rotateSpeed) {
		m_rotateSpeed = rotateSpeed;
	}


	public Color getColor() {
		return m_color;
	}


	public void setColor(Color color) {
		m_color = color;
	}


	public void setStrokeWidth(int px) {
		m_stroke = new BasicStroke(px);
	}

}
