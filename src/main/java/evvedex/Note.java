/*
 * Immutable value holding a channel, a note number and a velocity, fixed by the constructor and
 * read through getters.
 */
package evvedex;

public class Note {

	private int m_channel;
	private int m_note;
	private int m_velocity;

	public Note(int channel, int note, int velocity) {
		m_channel = channel;
		m_note = note;
		m_velocity = velocity;
	}

	public int getChannel() {
		return m_channel;
	}

	public int getNote() {
		return m_note;
	}

	public int getVelocity() {
		return m_velocity;
	}

}
