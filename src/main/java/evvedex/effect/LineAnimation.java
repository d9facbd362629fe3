package evvedex.effect;

import animation.Animation;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class LineAnimation extends ShapeRotationAnimation {

	public LineAnimation(Point2D p, Dimension2D screenSize) {
		super(p, screenSize);
	}

	/**
	 * A line 20 long through the origin.
	 */
	@Override
	protected Shape makeShape() {
		return new Line2D.Double(-10, 0, 10, 0);
	}

	/**
	 * A line has no inside and never covers the screen, so it finishes once it has faded out.
	 */
	@Override
	public Animation.UpdateTime update(long time) {
		Animation.UpdateTime ut = super.update(time);
		if (getColor().getAlpha() == 0) {
			setStatus(Animation.Status.FINISHED);
		}
		return ut;
	}

}
