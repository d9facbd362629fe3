/*
 * Lists four shape effects, and generate builds a new animation of the matching shape at the given
 * point and page size, returning null for a constant that has no case.
 */
package evvedex.effect;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public enum Effect {
	Circle,
	Line,
	Triangle,
	Rectangle,
	;
	
	public EffectAnimation generate(Point2D p, Dimension2D pageSize) {
		EffectAnimation e = null;
		switch (this) {
		case Circle:
			e = new CircleAnimation(p, pageSize);
			break;
		case Line:
			e = new LineAnimation(p, pageSize);
			break;
		case Triangle:
			e = new TriangleAnimation(p, pageSize);
			break;
		case Rectangle:
			e = new RectangleAnimation(p, pageSize);
			break;
		default:
			break;
		}
		return e;
	}
}
