/*
 * Builds and owns the instrument screen. On init it adds a background, a keyboard grid and a
 * status display to the manager, opens the sound controller, sets up key handling and creates the
 * page that turns input into notes and effects. Mouse presses and releases go to the page, and
 * drags measured from the last press point become pitch bend and modulation. update always returns
 * KEEP. exit removes the listeners and drops the references. setNotesFile switches between notes
 * read from a file, with the grid hidden, and notes chosen by pointer position.
 */
package evvedex;

import animation.Animation;
import animation.AnimationManager;
import animation.AnimationSupport;
import animation.Background;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.io.File;

import javax.sound.midi.MidiUnavailableException;
import javax.swing.JOptionPane;

public class EvveDexAnimation extends AnimationSupport {

  private AnimationManager m_animationManager;
  
  private Component m_component;

  private StatusAnimation m_statusAnimation;
  private Background m_background;
  private KeyboardAnimation m_keyboard;
  private EvveDexPage m_currentPage = null;
  /**
   * The point of the last press, which is the origin for the drag offsets in pitchBendChange and
   * modulationChange.
   */
  private Point m_lastClickPoint = new Point();
  private NotesFileReader m_notesFileReader = null;

  private SoundController m_soundController;
  private KeyEventController m_keyEventController;

  private MouseListener m_mouseListener;
  private MouseMotionListener m_mouseMotionListener;
  
  public EvveDexAnimation(AnimationManager animationManager, Component component) {
    m_animationManager = animationManager;
    m_component = component;
  }

  @Override
  public void init() {
    initComponents();
    initEventListener();
  }
  
  private void initEventListener() {
    m_mouseListener = new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // Popup triggers are skipped so they neither sound a note nor move the drag origin.
        if (!e.isPopupTrigger()) {
          m_currentPage.press(e.getPoint(), m_component.getSize());
          m_lastClickPoint  = e.getPoint();
        }
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        if (!e.isPopupTrigger()) {
          m_currentPage.release(e.getPoint(), m_component.getSize());
        }
      }

      @Override
      public void mouseExited(MouseEvent e) {
        // Leaving the component also releases, so the queued notes are turned off even though no
        // button release reaches this listener.
        m_currentPage.release(e.getPoint(), m_component.getSize());
      }
      
    };
    m_component.addMouseListener(m_mouseListener);
    m_mouseMotionListener = new MouseMotionAdapter() {
      @Override
      public void mouseDragged(MouseEvent e) {
        if (!e.isPopupTrigger()) {
          pitchBendChange(e);
          modulationChange(e);
        }
      }
    };
    m_component.addMouseMotionListener(m_mouseMotionListener);
    
  }
  
  /**
   * The order matters: the background and keyboard must exist before the page's init colors them,
   * and the sound controller must exist before the page constructor reads it.
   */
  private void initComponents() {
    m_background = new Background(m_component, Color.BLACK);
    m_animationManager.add(m_background);
    m_keyboard = new KeyboardAnimation();
    m_keyboard.setEvveDexAnimation(this);
    m_animationManager.add(m_keyboard);
    
    m_soundController = new SoundController();
    try {
      m_soundController.open();
    } catch (MidiUnavailableException e) {
      JOptionPane.showMessageDialog(m_component , new String[]{"サウンドデバイスが使用できません", e.getMessage()}, "エラー", JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    }

    // The component is made focusable and asked for focus, so that it can receive keyboard events.
    m_component.setFocusable(true);
    m_component.requestFocusInWindow();
    m_keyEventController = new KeyEventController();
    m_keyEventController.setEvveDexAnimation(this);
    m_keyEventController.setComponent(m_component);

    m_statusAnimation = new StatusAnimation();
    m_animationManager.add(m_statusAnimation);
    m_keyEventController.setStatusAnimation(m_statusAnimation);

    m_currentPage = new EvveDexPage(this);
    m_currentPage.init();
  }
  
  @Override
  public UpdateTime update(long time) {
    return UpdateTime.KEEP;
  }

  @Override
  public void exit() {
    // Listeners go first, because exitComponents clears m_component.
    exitEventListener();
    exitComponents();
  }

  private void exitComponents() {
    m_soundController.close();
    m_soundController = null;
    m_keyEventController.close();
    m_keyEventController = null;
    m_animationManager = null;
    m_background = null;
    m_component = null;
    m_statusAnimation = null;
  }

  private void exitEventListener() {
    m_component.removeMouseListener(m_mouseListener);
    m_component.removeMouseMotionListener(m_mouseMotionListener);
  }

  /**
   * A null file switches back to choosing notes by pointer position and shows the grid again.
   * Either way, the page is given the new reader or null.
   */
  public void setNotesFile(File notesFile) {
    if (notesFile != null) {
      m_notesFileReader = new NotesFileReader(notesFile);
      m_keyboard.setVisible(false);
    }
    else {
      m_notesFileReader = null;
      m_keyboard.setVisible(true);
    }
    m_currentPage.setNotesFileReader(m_notesFileReader);
  }

  public SoundController getSoundController() {
    return m_soundController;
  }

  public EvveDexPage getCurrentPage() {
    return m_currentPage;
  }

  private void pitchBendChange(MouseEvent e) {
    // The horizontal offset from the press point, in pixels; dragging to the left makes it
    // negative.
    double xx = e.getPoint().getX() - m_lastClickPoint.getX();
    // 鍵盤1つ分の横ドラッグでピッチベンドの最大幅になる
    int pitchBend = (int)(xx / m_keyboard.getKeyWidth() * 8192d);
    // Clamped to the 14-bit bend range around 0. Example: with a key width of 50, a 25 px drag
    // gives 4096, while 60 px gives 9830, which becomes 8191, and -60 px becomes -8192.
    if (pitchBend > 8191) pitchBend = 8191;
    else if (pitchBend < -8192) pitchBend = -8192;
    getCurrentPage().pitchBendChange(pitchBend);
  }

  private void modulationChange(MouseEvent e) {
    // The sign is flipped so that dragging upward is positive.
    double yy = m_lastClickPoint.getY() - e.getPoint().getY();
    // 上方向へのドラッグ量を0から127の範囲に変換する
    int modulation = (int)(yy / m_component.getHeight() * 4d * 127d);
    // Example: with a height of 400, a 50 px upward drag gives 50/400*4*127 = 63.5, which becomes
    // 63. A quarter of the height reaches 127, and downward drags give 0.
    if (modulation < 0) modulation = 0;
    if (modulation > 127) modulation = 127;
    getCurrentPage().modulationChange(modulation);
  }

  public Component getComponent() {
    return m_component;
  }

  public AnimationManager getAnimationManager() {
    return m_animationManager;
  }

  public Background getBackground() {
    return m_background;
  }

  public KeyboardAnimation getKeyboard() {
    return m_keyboard;
  }
}
