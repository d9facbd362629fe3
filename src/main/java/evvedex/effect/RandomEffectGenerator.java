/*
 * Picks one of the four effects uniformly at random on each call and builds its animation. The
 * picks are independent, so reset has nothing to clear.
 */
package evvedex.effect;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.Random;

public class RandomEffectGenerator implements EffectGenerator {
	private Effect[] m_effects;
	private Random   m_random = new Random();
	
	public RandomEffectGenerator() {
		m_effects = new Effect[] {Effect.Circle, Effect.Line, Effect.Triangle, Effect.Rectangle};
	}

	@Override
	public EffectAnimation generate(Point2D p, Dimension2D pageSize) {
		// nextInt(4) gives an index from 0 to 3.
		int i = m_random.nextInt(m_effects.length); 
		return m_effects[i].generate(p, pageSize);
	}

	@Override
	public void reset() {
		// do nothing
	}

}
