/*
 * Draws short vertical divider lines along the top of the animation's component and turns keyboard
 * keys into note presses and releases on the current page. init adds a resize listener that
 * recomputes the lines and a key listener that maps key codes to note numbers, then computes the
 * lines once. setEvveDexAnimation must be called before init.
 */
package evvedex;

import animation.AnimationSupport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Line2D;

public class KeyboardAnimation extends AnimationSupport {
	/**
	 * Only the length and first entry are used: the length sets the line count and key width, the
	 * first entry the base note.
	 */
	private static final int[] NOTES = { 60, 62, 64, 65, 67, 69, 71, 72, 74, 76, 77 };
	/**
	 * The position is the note: index i plays 60 + i, so Z gives 60, S 61, X 62, up to slash at
	 * 76.
	 */
	private static final int[] KEYBOARDS = { KeyEvent.VK_Z, KeyEvent.VK_S, KeyEvent.VK_X, KeyEvent.VK_D,
			KeyEvent.VK_C, KeyEvent.VK_V, KeyEvent.VK_G, KeyEvent.VK_B, KeyEvent.VK_H, KeyEvent.VK_N, KeyEvent.VK_J,
			KeyEvent.VK_M, KeyEvent.VK_COMMA, KeyEvent.VK_L, KeyEvent.VK_PERIOD, KeyEvent.VK_SEMICOLON,
			KeyEvent.VK_SLASH, };

	private Line2D.Double[] m_lines = new Line2D.Double[NOTES.length];
	private Color m_color = new Color(30, 30, 30);
	private Stroke m_stroke = new BasicStroke();
	private EvveDexAnimation m_evveDexAnimation;
	/**
	 * Hides only the drawing; the key listeners keep sending notes.
	 */
	private boolean m_visible = true;

	@Override
	public void display(Graphics2D graphics) {
		if (!m_visible) {
			return;
		}

		graphics.setColor(m_color);
		graphics.setStroke(m_stroke);

		for (Line2D.Double line : m_lines) {
			graphics.draw(line);
		}
	}

	@Override
	public void init() {
		m_evveDexAnimation.getComponent().addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				updateLines();
			}
		});

		m_evveDexAnimation.getComponent().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int noteNumber = getNoteNumber(e);
				if (noteNumber == -1) {
					return;
				}

				m_evveDexAnimation.getCurrentPage().press(noteNumber,
						m_evveDexAnimation.getComponent().getSize());
			}

			@Override
			public void keyReleased(KeyEvent e) {
				int noteNumber = getNoteNumber(e);
				if (noteNumber == -1) {
					return;
				}

				m_evveDexAnimation.getCurrentPage().release(noteNumber,
						m_evveDexAnimation.getComponent().getSize());
			}
		});

		updateLines();
	}

	private void updateLines() {
		// For an 1100 by 500 component the key width is 100, giving lines at x = 0, 100 ... 1000
		// running from 0 to 50.
		int h = m_evveDexAnimation.getComponent().getHeight() / 10;
		for (int i = 0; i < NOTES.length; i++) {
			int x = getKeyWidth() * i;
			m_lines[i] = new Line2D.Double(x, 0, x, h);
		}
	}

	public Color getColor() {
		return m_color;
	}

	public void setColor(Color color) {
		m_color = color;
	}

	/**
	 * Integer division drops the remainder: a 1105-pixel width still gives 100 per key.
	 */
	public int getKeyWidth() {
		return m_evveDexAnimation.getComponent().getWidth() / NOTES.length;
	}

	public int getSmallestNoteNumber() {
		return NOTES[0];
	}

	public int getNoteNumber(KeyEvent e) {
		int index = getKeyboardsIndex(e.getKeyCode());
		if (index == -1) {
			return -1;
		}

		return getSmallestNoteNumber() + index;
	}

	/**
	 * Returns -1 for an unmapped key, which both listeners ignore.
	 */
	private int getKeyboardsIndex(int keyCode) {
		for (int i = 0; i < KEYBOARDS.length; i++) {
			if (KEYBOARDS[i] == keyCode) {
				return i;
			}
		}
		return -1;
	}

	public EvveDexAnimation getEvveDexAnimation() {
		return m_evveDexAnimation;
	}

	public void setEvveDexAnimation(EvveDexAnimation evveDexAnimation) {
		m_evveDexAnimation = evveDexAnimation;
	}

	public boolean isVisible() {
		return m_visible;
	}

	public void setVisible(boolean visible) {
		m_visible = visible;
	}
}
