/*
 * Steps through a fixed array of effects, returning each one's animation in turn and wrapping
 * after the last; reset restarts from the first.
 */
package evvedex.effect;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public class SequenceEffectGenerator implements EffectGenerator {
	private Effect[] m_effects;
	private int      m_index = 0;
	
	public SequenceEffectGenerator(Effect[] effects) {
		m_effects = effects;
	}

	@Override
	public EffectAnimation generate(Point2D p, Dimension2D pageSize) {
		EffectAnimation ea = m_effects[m_index].generate(p, pageSize);
		
		// The index moves forward only after generating, so a length of 3 yields indices 0, 1, 2,
		// 0, and so on.
		++ m_index;
		if (m_index >= m_effects.length) {
			m_index = 0;
		}
		
		return ea;
	}
	
	@Override
	public void reset() {
		m_index = 0;
	}

}
