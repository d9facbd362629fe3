/*
 * Gives the rotating-shape effect a square centred on the origin, built from its corner at
 * (-10,-10); point and screen size go unchanged to the superclass.
 */
package evvedex.effect;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class RectangleAnimation extends ShapeRotationAnimation {

	public RectangleAnimation(Point2D p, Dimension2D screenSize) {
		super(p, screenSize);
	}

	/**
	 * A square with sides of 20.
	 */
	@Override
	protected Shape makeShape() {
		return new Rectangle2D.Double(-10, -10, 20, 20);
	}

}
