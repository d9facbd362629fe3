/*
 * Returns an animation of the one Effect given at construction on every call, and holds no
 * position for reset to clear.
 */
package evvedex.effect;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public class ConstantEffectGenerator implements EffectGenerator {
	private Effect m_effect;
	
	public ConstantEffectGenerator(Effect effect) {
		m_effect = effect;
	}
	
	@Override
	public EffectAnimation generate(Point2D p, Dimension2D pageSize) {
		return m_effect.generate(p, pageSize);
	}

	@Override
	public void reset() {
		// do nothing
	}

}
