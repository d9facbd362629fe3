/*
 * Turns key presses on a watched component into changes on the current page of an EvveDexAnimation
 * and reports each change through a StatusAnimation. keyPressed handles Q, W and Escape first,
 * then the digit keys that choose an effect, and only then the arrow keys, whose meaning depends
 * on Shift or Control. Both animations must be set before events arrive, because every handler
 * uses them without a null check.
 */
package evvedex;

import evvedex.effect.ConstantEffectGenerator;
import evvedex.effect.Effect;
import evvedex.effect.SequenceAllEffectGenerator;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class KeyEventController implements KeyListener {
	private Component m_component;
	private EvveDexAnimation m_evveDexAnimation;
	private StatusAnimation m_statusAnimation;

	/**
	 * Needs a prior setComponent call, since m_component is used without a null check.
	 */
	public void close() {
		m_component.removeKeyListener(this);
		m_component = null;
	}

	public Component getComponent() {
		return m_component;
	}

	/**
	 * Unregistering from the old component first stops it from still delivering events here;
	 * component must not be null.
	 */
	public void setComponent(Component component) {
		if (null != m_component) {
			m_component.removeKeyListener(this);
		}
		m_component = component;
		m_component.addKeyListener(this);
	}

	public void keyPressed(KeyEvent e) {
		// Q and W return at once, so they never reach effect or cursor handling; keyReleased sets
		// the half tone back to 0, so the shift lasts only while the key is held.
		if (e.getKeyCode() == KeyEvent.VK_Q) {
			m_evveDexAnimation.getCurrentPage().setHalfTone(-1);
			return;
		} else if (e.getKeyCode() == KeyEvent.VK_W) {
			m_evveDexAnimation.getCurrentPage().setHalfTone(1);
			return;
		} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			// Escape does not return, but as neither a digit nor an arrow key it changes nothing
			// further.
			m_evveDexAnimation.getCurrentPage().reset();
		}
		if (effectKeyPressed(e)) {
			return;
		}

		// Shift is checked before Control, so with both held the Shift handling wins.
		if (e.isShiftDown()) {
			shiftCursorKeyPressed(e);
		} else if (e.isControlDown()) {
			controlCursorKeyPressed(e);
		} else {
			cursorKeyPressed(e);
		}
	}

	private void cursorKeyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
			int octave = getCurrentPage().getOctave();
			if (e.getKeyCode() == KeyEvent.VK_UP) {
				octave++;
			} else {
				octave--;
			}
			// Reading the value back makes the status show what the page stored, not the requested
			// value.
			getCurrentPage().setOctave(octave);
			octave = getCurrentPage().getOctave();

			// A plus sign is added only above zero; negatives carry their own minus, and zero
			// prints as "Octave 0".
			if (octave > 0) {
				m_statusAnimation.addStatus("Octave +" + octave);
			} else {
				m_statusAnimation.addStatus("Octave " + octave);
			}
		} else if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT) {
			int pitch = getCurrentPage().getPitch();
			if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
				pitch++;
			} else {
				pitch--;
			}
			getCurrentPage().setPitch(pitch);
			pitch = getCurrentPage().getPitch();

			if (pitch > 0) {
				m_statusAnimation.addStatus("Pitch +" + pitch);
			} else {
				m_statusAnimation.addStatus("Pitch " + pitch);
			}
		}
	}

	private void shiftCursorKeyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
			int velocity = getCurrentPage().getVelocity();
			if (e.getKeyCode() == KeyEvent.VK_UP) {
				velocity++;
			} else {
				velocity--;
			}
			getCurrentPage().setVelocity(velocity);

			m_statusAnimation.addStatus("Velocity +" + getCurrentPage().getVelocity());
		} else if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT) {
			int progNum = getCurrentPage().getProgramNumber();
			if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
				progNum++;
			} else {
				progNum--;
			}
			getCurrentPage().setProgramNumber(progNum);

			m_statusAnimation.addStatus("Program Number " + getCurrentPage().getProgramNumber());
		}
	}

	private void controlCursorKeyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT) {
			int sensitivity = getCurrentPage().getPitchBendSensitivity();
			if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
				sensitivity++;
			} else {
				sensitivity--;
			}
			getCurrentPage().setPitchBendSensitivity(sensitivity);

			m_statusAnimation.addStatus("Pitch Bend Sensivity " + getCurrentPage().getPitchBendSensitivity());
		}
	}

	/**
	 * Returns true when a new effect generator was installed, which makes keyPressed stop; keys 1
	 * to 4 fix one effect, while 0 installs a SequenceAllEffectGenerator built with 2.
	 */
	public boolean effectKeyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_1:
			getCurrentPage().setEffectGenerator(new ConstantEffectGenerator(Effect.Circle));
			break;
		case KeyEvent.VK_2:
			getCurrentPage().setEffectGenerator(new ConstantEffectGenerator(Effect.Line));
			break;
		case KeyEvent.VK_3:
			getCurrentPage().setEffectGenerator(new ConstantEffectGenerator(Effect.Triangle));
			break;
		case KeyEvent.VK_4:
			getCurrentPage().setEffectGenerator(new ConstantEffectGenerator(Effect.Rectangle));
			break;
		case KeyEvent.VK_0:
			getCurrentPage().setEffectGenerator(new SequenceAllEffectGenerator(2));
			break;

		default:
			return false;
		}
		return true;
	}

	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_Q || e.getKeyCode() == KeyEvent.VK_W) {
			m_evveDexAnimation.getCurrentPage().setHalfTone(0);
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	public EvveDexAnimation getEvveDexAnimation() {
		return m_evveDexAnimation;
	}

	public void setEvveDexAnimation(EvveDexAnimation evveDexAnimation) {
		m_evveDexAnimation = evveDexAnimation;
	}

	public StatusAnimation getStatusAnimation() {
		return m_statusAnimation;
	}

	public void setStatusAnimation(StatusAnimation statusAnimation) {
		m_statusAnimation = statusAnimation;
	}

	/**
	 * Looked up on each call, so handlers act on whichever page is current at the time of the
	 * event.
	 */
	private EvveDexPage getCurrentPage() {
		return m_evveDexAnimation.getCurrentPage();
	}

}
