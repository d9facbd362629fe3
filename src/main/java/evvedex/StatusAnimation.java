package evvedex;

import animation.AnimationSupport;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Shows the newest status message, such as "Octave +1", for a couple of seconds.
 */
public class StatusAnimation extends AnimationSupport {
	/**
	 * Milliseconds a message stays on screen.
	 */
	private static final long SHOW_TIME = 2000L;

	String m_status = null;
	/**
	 * Set by addStatus so that the next update starts the message's time from 0.
	 */
	private boolean m_added = false;

	public synchronized void addStatus(String status) {
		m_status = status;
		m_added = true;
	}

	@Override
	public synchronized UpdateTime update(long time) {
		if (m_added) {
			m_added = false;
			return UpdateTime.RESET;
		}
		if (time > SHOW_TIME) {
			m_status = null;
		}
		return UpdateTime.KEEP;
	}

	@Override
	public void display(Graphics2D graphics) {
		String status = m_status;
		if (status == null) {
			return;
		}
		graphics.setColor(Color.WHITE);
		graphics.drawString(status, 10, 50);
	}

}
