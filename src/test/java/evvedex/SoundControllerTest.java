/*
 * Checks the controller's message building against a Recorder, and the device list its main
 * prints.
 */
package evvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

public class SoundControllerTest {

	@Test
	public void valuesAreClampedAndPitchBendIsSplitIntoTwoBytes() {
		SoundController sc = new SoundController();
		Recorder recorder = new Recorder();
		sc.m_receiver = recorder;
		// Program numbers below 0 or above 127 are clamped to the 7-bit range.
		assertEquals(0, sc.setProgramNumber(1, -1));
		assertEquals(127, sc.setProgramNumber(1, 128));
		assertEquals(127, sc.setPitchBendSensitivity(1, 128));
		// Pitch bend adds 8192 and splits the 14-bit value: 100 gives 8292 = 64·128 + 100, sent as
		// data1 100, data2 64; -8192 gives 0 0 and 8191 gives 127 127.
		sc.pitchBendChange(1, 100);
		sc.pitchBendChange(1, -8192);
		sc.pitchBendChange(1, 8191);
		// noteOff sends controller 123, all notes off, on the given channel.
		sc.noteOff(1);
		assertEquals(Arrays.asList("192 1 0 0", "192 1 127 0",
				"176 1 101 0", "176 1 100 0", "176 1 6 127", "176 1 38 0",
				"224 1 100 64", "224 1 0 0", "224 1 127 127", "176 1 123 0"), recorder.taken());
	}

	@Test
	public void mainPrintsTheDeviceList() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped to capture main's output and restored in finally even if main
		// throws.
		System.setOut(new PrintStream(printed));
		try {
			SoundController.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Expects Java's built-in Gervill synthesizer to be listed first.
		assertTrue(printed.toString(), printed.toString().startsWith("(1)Gervill\nVersion: "));
		assertTrue(printed.toString().contains("Description: Software MIDI Synthesizer"));
	}
}
