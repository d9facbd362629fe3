/*
 * Gives the rotating-shape effect a circle centred on the origin; the press point and screen size
 * pass unchanged to the superclass.
 */
package evvedex.effect;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class CircleAnimation extends ShapeRotationAnimation {

	public CircleAnimation(Point2D p, Dimension2D screenSize) {
		super(p, screenSize);
	}

	/**
	 * A circle of radius 10, so 100 at time 1000.
	 */
	@Override
	protected Shape makeShape() {
		return new Ellipse2D.Double(-10, -10, 20, 20);
	}

}
