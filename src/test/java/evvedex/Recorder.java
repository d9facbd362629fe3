package evvedex;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

/**
 * A receiver that keeps what is sent to it as "command channel data1 data2".
 */
class Recorder implements Receiver {
	private List<String> m_messages = new ArrayList<String>();

	public synchronized void send(MidiMessage message, long timeStamp) {
		ShortMessage sm = (ShortMessage) message;
		m_messages.add(sm.getCommand() + " " + sm.getChannel() + " " + sm.getData1() + " " + sm.getData2());
	}

	public void close() {
	}

	/**
	 * The messages since the last call.
	 */
	synchronized List<String> taken() {
		List<String> messages = m_messages;
		m_messages = new ArrayList<String>();
		return messages;
	}
}
