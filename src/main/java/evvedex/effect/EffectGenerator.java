/*
 * Makes an effect animation at a point; reset restarts any ordering state.
 */
package evvedex.effect;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public interface EffectGenerator {
	EffectAnimation generate(Point2D p, Dimension2D pageSize);
	void reset();
}
