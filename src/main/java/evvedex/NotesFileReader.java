/*
 * Loads a notes text file into one string and returns note numbers from it one call at a time,
 * wrapping back to the start after the last character. Letters select a semitone, '>' and '<'
 * raise or lower the octave, and whitespace is skipped. An invalid character shows an error dialog
 * and rewinds.
 */
package evvedex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JOptionPane;

public class NotesFileReader {

	private static final int INITIAL_OCTAVE = 5;

	/**
	 * A letter's index is its semitone within the octave: lowercase letters are natural notes and
	 * each uppercase letter is one semitone above the lowercase letter before it.
	 */
	private String NOTES = "cCdDefFgGaAb";

	private String m_notes = "";
	private int m_index = 0;
	private int m_octave = INITIAL_OCTAVE;

	public NotesFileReader(File notesFile) {
		load(notesFile);
	}

	public int pickNote() {
		return pickNote(false);
	}

	/**
	 * Once the end is reached, the index wraps to 0 and looped is set; reaching the end a second
	 * time without finding a letter is reported as an error. Octave changes carry over across the
	 * wrap.
	 */
	private int pickNote(boolean looped) {
		int errorIndex = m_index + 1;
		char c = m_notes.charAt(m_index++);
		if(m_index >= m_notes.length()) {
			if(looped) {
				String[] errors = new String[] {
						"有効な文字を読み込む前に、ファイルが終了しました。",
				};
				return error(errors);
			} else {
				looped = true;
				m_index = 0;
			}
		}
		int note = NOTES.indexOf(c);
		if(note == -1) {
			if(c == '>') {
				m_octave += 1;
			} else if(c == '<') {
				m_octave -= 1;
			} else if(!Character.isWhitespace(c)){
				String[] errors = new String[] {
						"無効な文字です。",
						"文字: " + c,
						"文字位置: " + errorIndex + "文字目(空白文字除く)",
				};
				return error(errors);
			}
			skipWhiteSpace();
			return pickNote(looped);
		}
		// For example, 'd' at octave 5 gives 2 + 12 * 5 = 62.
		return note + 12 * m_octave;
	}

	/**
	 * Rewinds to the start and returns 0 as the note for the failed pick.
	 */
	private int error(String[] errors) {
		JOptionPane.showMessageDialog(null, errors, "エラー", JOptionPane.ERROR_MESSAGE);
		backToStart();
		return 0;
	}

	private void skipWhiteSpace() {
		// The last character is left to pickNote, which wraps and counts the pass of the end.
		if(m_index >= m_notes.length() - 1) {
			return;
		}
		char c = m_notes.charAt(m_index);
		if(Character.isWhitespace(c)) {
			m_index++;
			skipWhiteSpace();
		}
	}

	public void backToStart() {
		m_index = 0;
		m_octave = INITIAL_OCTAVE;
	}

	/**
	 * Lines starting with '#' are dropped and the rest are joined without separators. A read
	 * failure or an empty result shows an error and exits with status 1.
	 */
	public void load(File notesFile) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(notesFile));
			String line = reader.readLine();
			while (line != null) {
				if (line.length() == 0 || line.charAt(0) != '#') {
					sb.append(line);
				}
				line = reader.readLine();
			}
			reader.close();
		} catch (IOException e) {
			String[] errors = new String[] {
					"ノートファイルの読み込みに失敗しました。",
					"ノートファイル: " + notesFile.getAbsolutePath(),
					"エラー: " + e.getMessage(),
			};
			error(errors);
			System.exit(1);
		}
		m_index = 0;
		m_notes = sb.toString();
		if(m_notes.length() == 0) {
			String[] errors = new String[] {
					"ノートファイルに有効な文字が含まれていません。",
					"ノートファイル: " + notesFile.getAbsolutePath(),
			};
			error(errors);
			System.exit(1);
		}
	}

}
