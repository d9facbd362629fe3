/*
 * Turns input into sound and effects for one MIDI channel. A note comes from the pointer's column
 * in NOTES, from the notes file reader, or from a given note number. It is shifted by halftone,
 * pitch and octave*12 and sent as noteOn, and each press also adds an effect animation to the
 * manager. Pointer notes are queued so that one release turns them all off, while numbered notes
 * are turned off one by one by recomputing the same number. Program and pitch bend sensitivity are
 * resent to the controller on init, on a channel change and on reset.
 */
package evvedex;

import evvedex.effect.Effect;
import evvedex.effect.EffectAnimation;
import evvedex.effect.EffectGenerator;
import evvedex.effect.SequenceEffectGenerator;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.LinkedList;

public class EvveDexPage {
  /**
   * MIDI note numbers of a C major scale from 60 up to 77, one per column across the page.
   */
  private static final int[] NOTES = new int[]{60, 62, 64, 65, 67, 69, 71, 72, 74, 76, 77};
  private SoundController m_soundController;
  private EvveDexAnimation m_evveDexAnimation;
  private NotesFileReader m_notesFileReader;
  private int m_channelNumber = 0;
  /**
   * Sent to the controller by initChannel. The value the controller returns replaces it.
   */
  private int m_programNumber = 81;
  private int m_velocity = 93;
  private int m_octave = 0;
  private int m_pitch = 0;
  private boolean m_pitchBendEnabled = false;
  private int m_pitchBendSensitivity = 2;
  private boolean m_modulationEnabled = false;
  /**
   * Notes sounded by pointer presses that are still waiting for a release.
   */
  private LinkedList<Note> m_lastNoteQueue = new LinkedList<Note>();
  /**
   * Added to every note number along with m_pitch and m_octave * 12.
   */
  private int m_halfTone = 0;
  private EffectGenerator m_effectGenerator = new SequenceEffectGenerator(
      new Effect[] {Effect.Circle, Effect.Circle, Effect.Line, Effect.Line, Effect.Triangle, Effect.Triangle, Effect.Rectangle, Effect.Rectangle});
  public static final Color DEFAULT_EFFECT_COLOR = Color.GREEN;
  private Color m_effectColor = DEFAULT_EFFECT_COLOR;
  public static final int DEFAULT_EFFECT_STROKE_WIDTH = 5;
  private int m_effectStrokeWidth = DEFAULT_EFFECT_STROKE_WIDTH;
  private Color m_backGroundColor = Color.BLACK;
  private Color m_gridColor = new Color(30, 30, 30);
  
  
  public EvveDexPage(EvveDexAnimation evveDexAnimation) {
    m_evveDexAnimation = evveDexAnimation;
    m_soundController = m_evveDexAnimation.getSoundController();
  }
  
  public void init() {
    initChannel();
    initAnimation();
  }
  
  public void initAnimation() {
    m_evveDexAnimation.getBackground().setColor(m_backGroundColor);
    m_evveDexAnimation.getKeyboard().setColor(m_gridColor);
  }
  
  public Note press(Point2D p, Dimension2D pageSize) {
    Note note = pressToOutputSound(p, pageSize); 
    pressToOutputEffect(p, pageSize);
    m_lastNoteQueue.add(note);
    return note;
  }
  
  /**
   * No note is queued here; release(int, ...) turns it off. The effect appears at a random point
   * on the page.
   */
  public Note press(int noteNumber, Dimension2D pageSize) {
    Note note = pressToOutputSound(noteNumber); 
    pressToOutputEffect(
        new Point((int)(pageSize.getWidth() * Math.random()), (int)(pageSize.getHeight() * Math.random())), 
        pageSize);
    return note;
  }

  public void release(Point2D p, Dimension2D pageSize) {
    // Every queued note is turned off, then bend and modulation go back to 0. Those two calls have
    // effect only while they are enabled.
    for (Note note : m_lastNoteQueue)
    m_soundController.noteOff(note);
    m_lastNoteQueue.clear();
    pitchBendChange(0);
    modulationChange(0);
  }

  public void release(int noteNumber, Dimension2D pageSize) {
    // The same shifts as on the press, so the note that sounds is the one turned off.
    Note note = new Note(m_channelNumber, m_halfTone + m_pitch + m_octave * 12 + noteNumber, m_velocity); 
    m_soundController.noteOff(note);
  }

  private Note pressToOutputSound(Point2D p, Dimension2D pageSize) {
    // The file reader takes priority over position whenever it is set.
    int note = 0;
    if (m_notesFileReader != null) {
      note = m_notesFileReader.pickNote();
    }
    else {
      // Example: with a width of 440 and x = 100, 100/440*11 = 2.5 gives index 2, which is note
      // 64.
      note = NOTES[(int)(p.getX() / pageSize.getWidth() * NOTES.length)];
    }
    return pressToOutputSound(note);
  }
        
  private Note pressToOutputSound(int noteNumber) {
    // Example: halftone 1, pitch 0, octave -1 and note 60 give 1 + 0 - 12 + 60 = 49.
    Note note = new Note(m_channelNumber, m_halfTone + m_pitch + m_octave * 12 + noteNumber, m_velocity); 
    m_soundController.noteOn(note);
    return note;
  }

  private void pressToOutputEffect(Point2D p, Dimension2D pageSize) {
    // The color and stroke width in effect at the moment of the press are copied onto the effect.
    EffectAnimation e = m_effectGenerator.generate(p, pageSize);
    e.setColor(m_effectColor);
    e.setStrokeWidth(m_effectStrokeWidth);
    m_evveDexAnimation.getAnimationManager().add(e);
  }

  public NotesFileReader getNotesFileReader() {
    return m_notesFileReader;
  }

  public void setNotesFileReader(NotesFileReader notesFileReader) {
    m_notesFileReader = notesFileReader;
  }

  public int getHalfTone() {
    return m_halfTone;
  }

  public void setHalfTone(int halfTone) {
    m_halfTone = halfTone;
  }

  public int getProgramNumber() {
    return m_programNumber;
  }

  public void setProgramNumber(int programNumber) {
    // Stores whatever program the controller returns, not the requested value.
    m_programNumber = m_soundController.setProgramNumber(m_channelNumber, programNumber);
  }

  public int getVelocity() {
    return m_velocity;
  }

  public void setVelocity(int velocity) {
    // Values outside 0 to 127 are ignored and the old velocity is kept.
    if (velocity >= 0 && velocity < 128) m_velocity = velocity;
  }

  public int getOctave() {
    return m_octave;
  }

  public void setOctave(int octave) {
    // Only octaves from -5 to 4 are accepted, a shift of -60 to +48 semitones. Other values are
    // ignored.
    if (octave >= -5 && 4 >= octave) m_octave = octave;
  }

  public int getPitch() {
    return m_pitch;
  }

  public void setPitch(int pitch) {
    m_pitch = pitch;
  }

  public int getChannelNumber() {
    return m_channelNumber;
  }

  /**
   * Resends the program and bend sensitivity so that the new channel matches the stored settings.
   */
  public void setChannelNumber(int channelNumber) {
    m_channelNumber = channelNumber;
    initChannel();
  }
  
  public void initChannel() {
    setProgramNumber(m_programNumber);
    setPitchBendSensitivity(m_pitchBendSensitivity);
  }

  public boolean isPitchBendEnabled() {
    return m_pitchBendEnabled;
  }

  public void setPitchBendEnabled(boolean pitchBendEnabled) {
    m_pitchBendEnabled = pitchBendEnabled;
  }
  
  public void pitchBendChange(int pitchBend) {
    if (!m_pitchBendEnabled) return;
    m_soundController.pitchBendChange(m_channelNumber, pitchBend);
  }

  public void setPitchBendSensitivity(int sensitivity) {
    // As with the program, the value the controller returns is stored.
    m_pitchBendSensitivity = m_soundController.setPitchBendSensitivity(m_channelNumber, sensitivity);
  }

  public int getPitchBendSensitivity() {
    return m_pitchBendSensitivity;
  }

  public boolean isModulationEnabled() {
    return m_modulationEnabled;
  }

  public void setModulationEnabled(boolean modulationEnabled) {
    m_modulationEnabled = modulationEnabled;
  }
  
  public void modulationChange(int modulation) {
    if (!m_modulationEnabled) return;
    m_soundController.modulationChange(m_channelNumber, modulation);
  }

  public void reset() {
    // Silences the channel, drops the queue, resends the channel settings, rewinds the notes file
    // and resets the effect generator.
    m_soundController.noteOff(m_channelNumber);
    m_lastNoteQueue.clear();
    initChannel();
    if (m_notesFileReader != null) m_notesFileReader.backToStart();
    m_effectGenerator.reset();
  }

  public Color getEffectColor() {
    return m_effectColor;
  }

  public void setEffectColor(Color effectColor) {
    m_effectColor = effectColor;
  }

  public int getEffectStrokeWidth() {
    return m_effectStrokeWidth;
  }

  public void setEffectStrokeWidth(int effectStrokeWidth) {
    m_effectStrokeWidth = effectStrokeWidth;
  }

  public Color getBackGroundColor() {
    return m_backGroundColor;
  }

  /**
   * Stored only: it reaches the background the next time initAnimation runs. The same holds for
   * the grid color.
   */
  public void setBackGroundColor(Color backGroundColor) {
    m_backGroundColor = backGroundColor;
  }

  public Color getGridColor() {
    return m_gridColor;
  }

  public void setGridColor(Color gridColor) {
    m_gridColor = gridColor;
  }

  public EffectGenerator getEffectGenerator() {
    return m_effectGenerator;
  }

  public void setEffectGenerator(EffectGenerator effectGenerator) {
    m_effectGenerator = effectGenerator;
  }

}
