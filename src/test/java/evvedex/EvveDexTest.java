/*
 * Drives the whole EvveDex animation through synthetic mouse and key events and checks three
 * outputs: MIDI messages caught by a Recorder, the animations handed to the runner (status text
 * and effect kinds) and pixels drawn into an 800×300 image. Before each test the panel is sized,
 * EvveDex added and the runner started, and only then is the controller's receiver swapped; after
 * each test the runner is cancelled. Message strings read "command channel data1 data2": 144 note
 * on, 128 note off, 176 control change, 192 program change, 224 pitch bend.
 */
package evvedex;

import static java.awt.event.KeyEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import animation.Animation;
import animation.JPanelAnimationRunner;

import evvedex.effect.EffectAnimation;
import evvedex.effect.ShapeRotationAnimation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each test joins the parts as Main does: a runner, its panel and the EvveDex animation added to it.
 */
public class EvveDexTest {
	/**
	 * Every animation the runner receives, in order; effects() takes effects out of it and
	 * status() searches it.
	 */
	private List<Animation> m_added = new ArrayList<Animation>();
	/**
	 * The override keeps the runner's behaviour and records each animation first.
	 */
	private JPanelAnimationRunner m_runner = new JPanelAnimationRunner() {
		@Override
		public synchronized void add(Animation animation) {
			m_added.add(animation);
			super.add(animation);
		}
	};
	private JPanel m_panel = m_runner.getJPanel();
	/**
	 * Field initialisers run top to bottom, so the runner and its panel exist before EvveDex
	 * receives them.
	 */
	private EvveDexAnimation m_evvedex = new EvveDexAnimation(m_runner, m_panel);
	private Recorder m_recorder = new Recorder();
	private ShapeRotationAnimation m_lastEffect;

	@Before
	public void start() {
		// The tested notes depend on this width: x 0 gives note 60, x 400 gives 69 and x 799 gives
		// 77.
		m_panel.setSize(800, 300);
		m_runner.add(m_evvedex);
		m_runner.runAsynchronous();
		// From here on notes sent through the controller land in the Recorder.
		m_evvedex.getSoundController().m_receiver = m_recorder;
	}

	@After
	public void stop() {
		m_runner.cancel();
	}

	private void mouse(int id, int x, int y) {
		// Button-1 events with click count 1, dispatched through the panel so its mouse listeners
		// receive them.
		m_panel.dispatchEvent(new MouseEvent(m_panel, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}

	private void key(int id, int keyCode, int modifiers) {
		// The key char is undefined, so handlers must go by key code; listeners are called
		// directly on the test thread, so no keyboard focus is needed.
		KeyEvent e = new KeyEvent(m_panel, id, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener listener : m_panel.getKeyListeners()) {
			if (id == KEY_PRESSED) {
				listener.keyPressed(e);
			} else {
				listener.keyReleased(e);
			}
		}
	}

	private void press(int keyCode, int modifiers) {
		key(KEY_PRESSED, keyCode, modifiers);
	}

	private List<String> sent(String... messages) {
		return Arrays.asList(messages);
	}

	private String status() {
		for (Animation animation : m_added) {
			if (animation instanceof StatusAnimation) {
				// Reads the field itself, so it returns null while no message is shown.
				return ((StatusAnimation) animation).m_status;
			}
		}
		return null;
	}

	/**
	 * The kinds of the effects added since the last call, and the last of them.
	 */
	private String effects() {
		StringBuilder sb = new StringBuilder();
		for (Iterator<Animation> it = m_added.iterator(); it.hasNext();) {
			Animation animation = it.next();
			if (animation instanceof EffectAnimation) {
				// CircleAnimation becomes "Circle ", so the result is a space-separated list of
				// kinds.
				sb.append(animation.getClass().getSimpleName().replace("Animation", " "));
				m_lastEffect = (ShapeRotationAnimation) animation;
				// Removing the found effects makes the next call report only newer ones.
				it.remove();
			}
		}
		return sb.toString();
	}

	private BufferedImage render() {
		BufferedImage image = new BufferedImage(800, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		// Draws the runner's current animations on the test thread, apart from the panel's own
		// painting.
		m_runner.display(graphics);
		graphics.dispose();
		return image;
	}

	@Test
	public void startDrawsBackgroundAndDividerLinesAndOpensTheDevice() {
		assertTrue(m_evvedex.getSoundController().m_midiDevice.isOpen());
		BufferedImage image = render();
		// Grid lines in 0x1e1e1e at x 72 and 720 near the top; the alpha byte is masked off.
		assertEquals(0x1e1e1e, image.getRGB(72, 10) & 0xffffff);
		assertEquals(0x1e1e1e, image.getRGB(720, 10) & 0xffffff);
		// Between lines, and lower down at x 72, the picture stays black.
		assertEquals(0, image.getRGB(36, 10) & 0xffffff);
		assertEquals(0, image.getRGB(72, 100) & 0xffffff);
	}

	@Test
	public void clickPlaysTheColumnsNoteAndStartsAnEffectThatEnds() throws InterruptedException {
		mouse(MouseEvent.MOUSE_PRESSED, 400, 150);
		mouse(MouseEvent.MOUSE_RELEASED, 400, 150);
		mouse(MouseEvent.MOUSE_PRESSED, 0, 150);
		// Leaving the panel ends the held note just as a release does.
		mouse(MouseEvent.MOUSE_EXITED, 0, 150);
		mouse(MouseEvent.MOUSE_PRESSED, 799, 150);
		// Velocity 93 is the starting value; each press sends a note on, each release or exit a
		// note off.
		assertEquals(sent("144 0 69 93", "128 0 69 93", "144 0 60 93", "128 0 60 93", "144 0 77 93"), m_recorder.taken());
		assertEquals("Circle Circle Line ", effects());
		// 1300 ms leaves time past the 1000 ms by which the line effect has faded and finished.
		Thread.sleep(1300);
		assertEquals(Animation.Status.FINISHED, m_lastEffect.getStatus());
	}

	@Test
	public void typingKeysPlayNotes() {
		press(VK_Z, 0);
		key(KEY_RELEASED, VK_Z, 0);
		press(VK_SLASH, 0);
		press(VK_A, 0);
		// Z plays 60; of the last two presses only one sounds, playing 76.
		assertEquals(sent("144 0 60 93", "128 0 60 93", "144 0 76 93"), m_recorder.taken());
		assertEquals("Circle Circle ", effects());
	}

	@Test
	public void qAndWPlayAHalfToneLowerOrHigher() {
		press(VK_Q, 0);
		mouse(MouseEvent.MOUSE_PRESSED, 0, 150);
		// No mouse release is sent, so only note-ons are recorded: 59 with Q held, 61 with W held
		// and 60 once both are released.
		key(KEY_RELEASED, VK_Q, 0);
		press(VK_W, 0);
		mouse(MouseEvent.MOUSE_PRESSED, 0, 150);
		key(KEY_RELEASED, VK_W, 0);
		mouse(MouseEvent.MOUSE_PRESSED, 0, 150);
		assertEquals(sent("144 0 59 93", "144 0 61 93", "144 0 60 93"), m_recorder.taken());
	}

	@Test
	public void upAndDownChangeTheOctaveWithinMinus5To4() {
		press(VK_UP, 0);
		assertEquals("Octave +1", status());
		press(VK_Z, 0);
		key(KEY_RELEASED, VK_Z, 0);
		// Octave +1 raises Z's 60 by 12 to 72.
		assertEquals(sent("144 0 72 93", "128 0 72 93"), m_recorder.taken());
		// Seven presses from +1 would reach -6, so the status staying at -5 shows the clamp.
		for (int i = 0; i < 7; i++) {
			press(VK_DOWN, 0);
		}
		assertEquals("Octave -5", status());
	}

	@Test
	public void leftAndRightChangeThePitch() {
		press(VK_LEFT, 0);
		assertEquals("Pitch -1", status());
		press(VK_Z, 0);
		// Pitch -1 lowers every note by one, so Z plays 59.
		assertEquals(sent("144 0 59 93"), m_recorder.taken());
	}

	@Test
	public void shiftUpAndDownChangeTheVelocityWithin0To127() {
		press(VK_UP, InputEvent.SHIFT_DOWN_MASK);
		// Velocity starts at 93, so one press gives 94, shown with a plus sign.
		assertEquals("Velocity +94", status());
		press(VK_Z, 0);
		assertEquals(sent("144 0 60 94"), m_recorder.taken());
		// Already at 127, a further press leaves it at 127.
		m_evvedex.getCurrentPage().setVelocity(127);
		press(VK_UP, InputEvent.SHIFT_DOWN_MASK);
		assertEquals("Velocity +127", status());
	}

	@Test
	public void shiftLeftAndRightSendTheProgramNumber() {
		press(VK_RIGHT, InputEvent.SHIFT_DOWN_MASK);
		assertEquals("Program Number 82", status());
		// The program number starts at 81, as the Escape test resends it, so one step right sends
		// program change 82.
		assertEquals(sent("192 0 82 0"), m_recorder.taken());
	}

	@Test
	public void controlLeftAndRightSendThePitchBendSensitivity() {
		press(VK_RIGHT, InputEvent.CTRL_DOWN_MASK);
		assertEquals("Pitch Bend Sensivity 3", status());
		// A registered-parameter write: controllers 101 and 100 both 0 select pitch bend
		// sensitivity, 6 sends 3 semitones and 38 its fine part 0; the default is 2.
		assertEquals(sent("176 0 101 0", "176 0 100 0", "176 0 6 3", "176 0 38 0"), m_recorder.taken());
	}

	@Test
	public void keys0To4ChooseTheEffect() {
		// Each key is followed by a click, so every choice shows in the next effect; the last
		// click after two 0 presses gives a third Circle.
		int[] keys = { VK_1, VK_2, VK_3, VK_4, VK_0, VK_0 };
		for (int keyCode : keys) {
			press(keyCode, 0);
			mouse(MouseEvent.MOUSE_PRESSED, 0, 150);
		}
		mouse(MouseEvent.MOUSE_PRESSED, 0, 150);
		assertEquals("Circle Line Triangle Rectangle Circle Circle Circle ", effects());
	}

	@Test
	public void escapeSilencesResendsAndRewinds() throws IOException {
		m_evvedex.setNotesFile(NotesFileReaderTest.notesFile("c d e"));
		mouse(MouseEvent.MOUSE_PRESSED, 400, 150);
		m_recorder.taken();
		// Escape sends controller 123 (all notes off), resends program 81 and sensitivity 2, and
		// rewinds the notes file.
		press(VK_ESCAPE, 0);
		assertEquals(sent("176 0 123 0", "192 0 81 0", "176 0 101 0", "176 0 100 0", "176 0 6 2", "176 0 38 0"),
				m_recorder.taken());
		mouse(MouseEvent.MOUSE_PRESSED, 400, 150);
		mouse(MouseEvent.MOUSE_PRESSED, 400, 150);
		mouse(MouseEvent.MOUSE_PRESSED, 400, 150);
		// After the rewind, three clicks at one column play c, d, e from the file, 60, 62 and 64,
		// not the column's 69.
		assertEquals(sent("144 0 60 93", "144 0 62 93", "144 0 64 93"), m_recorder.taken());
		// The four effects include the click made before Escape.
		assertEquals("Circle Circle Circle Line ", effects());
	}

	@Test
	public void aListedDeviceCanBeChosen() throws Exception {
		SoundController sc = m_evvedex.getSoundController();
		MidiDevice.Info chosen = null;
		// Ends with the last listed device that differs from the current one.
		for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
			if (!info.equals(sc.getCurrentMidiDeviceInfo())) {
				chosen = info;
			}
		}
		MidiDevice old = sc.m_midiDevice;
		// Closing first means the old device is shut when the new one opens.
		sc.close();
		sc.open(chosen);
		assertFalse(old.isOpen());
		assertEquals(chosen, sc.getCurrentMidiDeviceInfo());
		assertTrue(sc.m_midiDevice.isOpen());
	}

	@Test
	public void aNotesFileHidesTheLinesAndGivesTheNotesInTurn() throws IOException {
		// The line starting with # is skipped, and uppercase D is the sharp, 63.
		m_evvedex.setNotesFile(NotesFileReaderTest.notesFile("c D\n# x\n e"));
		assertEquals(0, render().getRGB(72, 10) & 0xffffff);
		for (int i = 0; i < 4; i++) {
			mouse(MouseEvent.MOUSE_PRESSED, 400, 150);
		}
		m_evvedex.setNotesFile(null);
		assertEquals(0x1e1e1e, render().getRGB(72, 10) & 0xffffff);
		mouse(MouseEvent.MOUSE_PRESSED, 400, 150);
		// The fourth click wraps back to c; with the file cleared the column's 69 returns.
		assertEquals(sent("144 0 60 93", "144 0 63 93", "144 0 64 93", "144 0 60 93", "144 0 69 93"), m_recorder.taken());
	}

	@Test
	public void coloursAndStrokeWidthReachEffectsBackgroundAndLines() {
		EvveDexPage page = m_evvedex.getCurrentPage();
		page.setEffectColor(Color.RED);
		page.setEffectStrokeWidth(20);
		page.setBackGroundColor(Color.BLUE);
		page.setGridColor(Color.YELLOW);
		// initAnimation applies the new colours to background and grid.
		page.initAnimation();
		mouse(MouseEvent.MOUSE_PRESSED, 400, 150);
		effects();
		BufferedImage image = render();
		assertEquals(0x0000ff, image.getRGB(36, 100) & 0xffffff);
		assertEquals(0xffff00, image.getRGB(72, 10) & 0xffffff);
		// Stopping the runner lets the test drive the last effect's update and display by hand,
		// with no runner thread in between.
		m_runner.cancel();
		// At time 500 the circle's radius is 50 and its colour half faded.
		m_lastEffect.update(500);
		image = new BufferedImage(800, 300, BufferedImage.TYPE_INT_RGB);
		m_lastEffect.display(image.createGraphics());
		// x 457 is 57 right of the centre at 400, inside a 20-wide stroke around radius 50;
		// half-faded red on black reads 0x80.
		assertEquals(0x800000, image.getRGB(457, 150) & 0xffffff);
	}

	@Test
	public void aNewChannelGetsProgramAndSensitivityAgain() {
		m_evvedex.getCurrentPage().setChannelNumber(3);
		// The first note on channel 3 is preceded by program 81 and sensitivity 2 for that
		// channel.
		mouse(MouseEvent.MOUSE_PRESSED, 400, 150);
		assertEquals(sent("192 3 81 0", "176 3 101 0", "176 3 100 0", "176 3 6 2", "176 3 38 0", "144 3 69 93"),
				m_recorder.taken());
	}

	@Test
	public void dragsBendAndModulateOnlyWhenEnabled() {
		mouse(MouseEvent.MOUSE_PRESSED, 400, 150);
		// Before bend and modulation are enabled, this drag sends nothing.
		mouse(MouseEvent.MOUSE_DRAGGED, 436, 75);
		m_evvedex.getCurrentPage().setPitchBendEnabled(true);
		m_evvedex.getCurrentPage().setModulationEnabled(true);
		mouse(MouseEvent.MOUSE_DRAGGED, 436, 75);
		mouse(MouseEvent.MOUSE_RELEASED, 436, 75);
		// Bend data2 96 is 96·128 = 12288, 4096 above the 8192 centre; release sends note off,
		// bend back to 64 (8192) and modulation 0.
		assertEquals(sent("144 0 69 93", "224 0 0 96", "176 0 1 127", "128 0 69 93", "224 0 0 64", "176 0 1 0"),
				m_recorder.taken());
	}

	@Test
	public void cancelExitsEveryAnimationAndClosesTheDevice() {
		// Cancelling exits EvveDex: the device closes, the controller is dropped and one key
		// listener is expected to remain.
		MidiDevice device = m_evvedex.getSoundController().m_midiDevice;
		m_runner.cancel();
		assertFalse(device.isOpen());
		assertNull(m_evvedex.getSoundController());
		assertEquals(1, m_panel.getKeyListeners().length);
	}
}
