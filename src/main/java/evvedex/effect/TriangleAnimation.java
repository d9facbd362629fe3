/*
 * Gives the rotating-shape effect a closed triangle path around the origin; point and screen size
 * pass unchanged to the superclass.
 */
package evvedex.effect;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

public class TriangleAnimation extends ShapeRotationAnimation {

	public TriangleAnimation(Point2D p, Dimension2D screenSize) {
		super(p, screenSize);
	}

	/**
	 * An equilateral triangle whose corners lie 10 from the origin.
	 */
	@Override
	protected Shape makeShape() {
		Path2D.Double triangle = new Path2D.Double();
		triangle.moveTo(0, -10);
		// 8.66 is 10·sin 60° and 5 is 10·cos 60°, so the corners sit 120° apart.
		triangle.lineTo(8.66, 5);
		triangle.lineTo(-8.66, 5);
		triangle.closePath();
		return triangle;
	}

}
