package evvedex.effect;

import animation.Animation;

import java.awt.Color;

/**
 * An animation shown for one press, in the colour and stroke width that the page chose.
 */
public interface EffectAnimation extends Animation {
	void setColor(Color color);

	void setStrokeWidth(int px);
}
