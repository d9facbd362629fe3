/*
 * Wraps one Java Sound MIDI device and its receiver to send channel messages: notes on and off,
 * all-notes-off, program change, pitch bend, bend range, and modulation. open must run before the
 * senders, because every sender except setProgramNumber uses m_receiver without checking it for
 * null. close releases the receiver and then the device, and nulls both fields. Each sender builds
 * a ShortMessage and prints any InvalidMidiDataException; noteOn and noteOff then return without
 * sending. main only lists the installed MIDI devices.
 */
package evvedex;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiDevice.Info;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

public class SoundController {

	MidiDevice m_midiDevice;
	Receiver   m_receiver;

	/**
	 * Looks up the default synthesizer's device info and opens that device through open(Info).
	 */
	public void open() throws MidiUnavailableException {
		open(MidiSystem.getSynthesizer().getDeviceInfo());
	}
	
	public void open(Info midiDeviceInfo) throws MidiUnavailableException {
		m_midiDevice = MidiSystem.getMidiDevice(midiDeviceInfo);
		
		// A device returned by MidiSystem may already be open, so open is called only when it is
		// not.
		if (!m_midiDevice.isOpen()) {
			m_midiDevice.open();
		}
		
		m_receiver = m_midiDevice.getReceiver();
		if (null == m_receiver) {
			// 受け皿が取得できなれば何もできない
			throw new MidiUnavailableException("MIDIレシーバの取得に失敗しました。");
		}
	}
	
	/**
	 * Sends NOTE_ON with the note's channel, pitch and velocity; each value must fit its MIDI
	 * range or setMessage throws.
	 */
	public void noteOn(Note note) {
		ShortMessage sm = new ShortMessage();
		try {
			sm.setMessage(ShortMessage.NOTE_ON, note.getChannel(), note.getNote(), note.getVelocity());
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
			return;
		}
		// Passes a timestamp of 1 microsecond, while the other senders pass -1, which Java Sound
		// treats as no timestamp.
		m_receiver.send(sm, 1);
	}
	
	public void noteOff(Note note) {
		ShortMessage sm = new ShortMessage();
		try {
			sm.setMessage(ShortMessage.NOTE_OFF, note.getChannel(), note.getNote(), note.getVelocity());
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
			return;
		}
		m_receiver.send(sm, 1);
	}

	/**
	 * 指定のチャンネルをすべてnoteOffにする
	 * @param channelNumber
	 */
	public void noteOff(int channelNumber) {
		ShortMessage sm = new ShortMessage();
		try {
			// Controller 123 is the MIDI All Notes Off message, and its value byte is 0.
			sm.setMessage(ShortMessage.CONTROL_CHANGE, channelNumber, 123, 0);
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}
		m_receiver.send(sm, -1);		
	}

	/**
	 * Both fields are null-checked, so this can run before open or a second time.
	 */
	public void close() {
		if (null != m_receiver) {
			m_receiver.close();
			m_receiver = null;
		}
		if (null != m_midiDevice) {
			m_midiDevice.close();
		}
		m_midiDevice = null;
	}

	/**
	 * Clamps programNumber to 0..127 and returns the clamped value, so 200 becomes 127 and -5
	 * becomes 0. PROGRAM_CHANGE has one data byte, and the trailing 0 fills the unused slot.
	 */
	public int setProgramNumber(int channelNumber, int programNumber) {
		if (programNumber < 0) {
			programNumber = 0;
		} else if (programNumber > 127) {
			programNumber = 127;
		}
		
		if (null != m_receiver) {
			ShortMessage sm = new ShortMessage();
			try {
				sm.setMessage(ShortMessage.PROGRAM_CHANGE, channelNumber, programNumber, 0);
			} catch (InvalidMidiDataException e) {
				e.printStackTrace();
			}
			m_receiver.send(sm, -1);
		}
		
		return programNumber;
	}

	/**
	 * Needs an open device, because m_midiDevice is null before open and after close.
	 */
	public Info getCurrentMidiDeviceInfo() {
		return m_midiDevice.getDeviceInfo();
	}

	/**
	 * pitchBend is an offset from the center 0x2000, split into 7-bit halves, e.g. 100 gives 8292,
	 * so data2 = 64 (MSB) and data1 = 100 (LSB). Keep pitchBend within -8192..8191 so the sum
	 * stays in 14 bits.
	 */
	public void pitchBendChange(int channelNumber, int pitchBend) {
		int value = 0x2000 + pitchBend;
		int data2 = value / 0x80;
		int data1 = value & 0x7f;
		
		ShortMessage sm = new ShortMessage();
		try {
			sm.setMessage(ShortMessage.PITCH_BEND, channelNumber, data1, data2);
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}
		
		m_receiver.send(sm, -1);
	}
	
	/*
	 * コントロールチェンジ(CC)でRPN 0（ピッチベンド・センシティビティ）を設定する
	 * 
	 * 101番 "RPN MSB" を指定
	 * 100番 "RPN LSB" を指定
	 * 6番   "Data Entry MSB" に値を指定
	 * 38番  "Data Entry LSB" を指定
	 */
	public int setPitchBendSensitivity(int channelNumber, int sensitivity) {
		// Clamps to the 7-bit data byte range 0..127 and returns the clamped value to the caller.
		if (sensitivity < 0) {
			sensitivity = 0;
		} else if (sensitivity > 127) {
			sensitivity = 127;
		}
		
		try {
			ShortMessage rpn_msb = new ShortMessage();
			rpn_msb.setMessage(ShortMessage.CONTROL_CHANGE, channelNumber, 101, 0);

			ShortMessage rpn_lsb = new ShortMessage();
			rpn_lsb.setMessage(ShortMessage.CONTROL_CHANGE, channelNumber, 100, 0);

			ShortMessage data_entry_msb = new ShortMessage();
			data_entry_msb.setMessage(ShortMessage.CONTROL_CHANGE, channelNumber, 6, sensitivity);

			ShortMessage data_entry_lsb = new ShortMessage();
			data_entry_lsb.setMessage(ShortMessage.CONTROL_CHANGE, channelNumber, 38, 0);
			
			// All four messages are built before any is sent, so an invalid channel stops the
			// method before a partial RPN sequence reaches the device.
			m_receiver.send(rpn_msb, -1);
			m_receiver.send(rpn_lsb, -1);
			m_receiver.send(data_entry_msb, -1);
			m_receiver.send(data_entry_lsb, -1);
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}
		
		return sensitivity;
	}

	/**
	 * Controller 1 carries modulation; the value is not clamped, so it must be 0..127 for
	 * setMessage to accept it.
	 */
	public void modulationChange(int channelNumber, int modulation) {
		ShortMessage sm = new ShortMessage();
		try {
			sm.setMessage(ShortMessage.CONTROL_CHANGE, channelNumber, 1, modulation);
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}
		
		m_receiver.send(sm, 1);			
	}


	/**
	 * Prints each installed MIDI device's name, version, vendor and description, numbering the
	 * devices from 1.
	 */
	public static void main(String[] args) {
		Info[] infos = MidiSystem.getMidiDeviceInfo();
		for (int i=0; i<infos.length; i++) {
			System.out.println("(" + (i+1) + ")" + infos[i].getName());
			System.out.println("Version: " + infos[i].getVersion());
			System.out.println("Vendor: " + infos[i].getVendor());
			System.out.println("Description: " + infos[i].getDescription());
		}
	}

}
