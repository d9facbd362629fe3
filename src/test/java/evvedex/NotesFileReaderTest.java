/*
 * Checks note-file parsing: letters map to MIDI notes, whitespace and # comment lines are skipped,
 * the reader wraps to the start at the end and backToStart rewinds; a bad character is expected to
 * open an error dialog.
 */
package evvedex;

import static org.junit.Assert.assertEquals;

import java.awt.HeadlessException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;

public class NotesFileReaderTest {

	/**
	 * Temporary file removed when the JVM exits; EvveDexTest uses it too.
	 */
	static File notesFile(String text) throws IOException {
		File file = File.createTempFile("notes", ".txt");
		file.deleteOnExit();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	@Test
	public void lettersOctavesCommentsAndWhiteSpaceWrapAndRewind() throws IOException {
		// Lowercase c to b are naturals and uppercase their sharps, giving 60 to 71; >c raises an
		// octave to 72 and <<c drops to 48.
		NotesFileReader reader = new NotesFileReader(notesFile("c C d D e f\n# g g g\n\tF g G a  A b\n>c<<c>\n"));
		for (int round = 0; round < 2; round++) {
			for (int note = 60; note < 72; note++) {
				assertEquals(note, reader.pickNote());
			}
			assertEquals(72, reader.pickNote());
			if (round == 0) {
				assertEquals(48, reader.pickNote());
			}
		}
		reader.backToStart();
		assertEquals(60, reader.pickNote());
	}

	/**
	 * Without a display, showing the error dialog throws HeadlessException, which the test
	 * expects.
	 */
	@Test(expected = HeadlessException.class)
	public void aBadCharacterShowsAnErrorDialog() throws IOException {
		NotesFileReader reader = new NotesFileReader(notesFile("cx"));
		reader.pickNote();
		reader.pickNote();
	}
}
