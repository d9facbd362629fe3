/*
 * Checks that effect generators hand out shapes in order, wrap and reset, and that every effect
 * finishes: a line once faded, the others later.
 */
package evvedex.effect;

import static org.junit.Assert.assertEquals;

import animation.Animation;

import java.awt.Dimension;
import java.awt.Point;

import org.junit.Test;

public class EffectTest {
	private static final Point POINT = new Point(400, 150);
	private static final Dimension SIZE = new Dimension(800, 300);

	private static String names(EffectGenerator generator, int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(generator.generate(POINT, SIZE).getClass().getSimpleName().replace("Animation", " "));
		}
		return sb.toString();
	}

	@Test
	public void generatorsGoInOrderWrapAndReset() {
		// Repeat count 2 gives each effect twice, in Effect's order, then wraps to Circle.
		EffectGenerator sequence = new SequenceAllEffectGenerator(2);
		assertEquals("Circle Circle Line Line Triangle Triangle Rectangle Rectangle Circle ", names(sequence, 9));
		// reset starts the sequence over from the first effect.
		sequence.reset();
		assertEquals("Circle Circle Line ", names(sequence, 3));
		assertEquals("Triangle Triangle ", names(new ConstantEffectGenerator(Effect.Triangle), 2));
	}

	@Test
	public void eachShapeEndsAndALineOnceFadedOut() {
		for (Effect effect : Effect.values()) {
			EffectAnimation animation = effect.generate(POINT, SIZE);
			animation.init();
			// At time 1000 only the line has faded out and finished; the other shapes keep
			// running.
			animation.update(1000);
			assertEquals(effect.name(), effect == Effect.Line ? Animation.Status.FINISHED : Animation.Status.RUNNING,
					animation.getStatus());
			// By time 100000 every effect has finished.
			animation.update(100000);
			assertEquals(effect.name(), Animation.Status.FINISHED, animation.getStatus());
		}
	}
}
