/*
 * Builds a cycling sequence of every Effect constant in declaration order, each repeated duplicate
 * times. For example, 2 gives Circle, Circle, Line, Line, Triangle, Triangle, Rectangle,
 * Rectangle, and a duplicate of 0 or less gives an empty array.
 */
package evvedex.effect;

import java.util.LinkedList;
import java.util.List;

public class SequenceAllEffectGenerator extends SequenceEffectGenerator {
	
	public SequenceAllEffectGenerator(int duplicate) {
		super(createAllEffects(duplicate));
	}
	
	private static Effect[] createAllEffects(int duplicate) {
		List<Effect> effectList = new LinkedList<Effect>();
		
		for (Effect e: Effect.values()) {
			for (int i=0; i<duplicate; ++i) {
				effectList.add(e);
			}
		}
	
		return effectList.toArray(new Effect[effectList.size()]);
	}

}
