/*
 * Builds the Swing window around an animation runner's panel, attaches a right-click popup menu,
 * and runs an EvveDexAnimation in that panel. Nearly every menu action reads m_evvedex when
 * invoked and forwards the chosen value to its current page or its sound controller. run fixes the
 * order: the runner exists first because the frame and listeners use its panel, and the frame is
 * shown before the runner starts asynchronously. The notes-file ("ateburi") item swaps the
 * animation between playing from a file and normal mode.
 */
package evvedex;

import animation.JPanelAnimationRunner;

import evvedex.effect.ConstantEffectGenerator;
import evvedex.effect.Effect;
import evvedex.effect.RandomEffectGenerator;
import evvedex.effect.SequenceAllEffectGenerator;

import gui.JColorChooserMenu;
import gui.JNumberChooserMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class Main {

	/**
	 * Owns the panel everything is drawn in; the close handler and the exit item cancel it.
	 */
	private JPanelAnimationRunner m_runner;
	/**
	 * Parent for every dialog the menus open.
	 */
	private JFrame m_frame;
	private JPopupMenu m_menu;
	/**
	 * Created on first use in toggleAteburiMode and kept, so later dialogs reuse the same chooser.
	 */
	private JFileChooser m_fileChooser;
	/**
	 * Target of almost every menu action; it stays null until run has built the menu.
	 */
	private EvveDexAnimation m_evvedex;

	public Main() {
	}

	public static void main(String[] args) {
		new Main().run();
	}

	/**
	 * Must be called once: it creates the runner, frame and menu, registers the animation with the
	 * runner, then shows the frame and starts the runner.
	 */
	public void run() {
		m_runner = new JPanelAnimationRunner();
		m_frame = makeFrame();
		m_menu = makeMenu();
		// Checking isPopupTrigger on both press and release covers platforms that report the popup
		// gesture on either event.
		m_runner.getJPanel().addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if(e.isPopupTrigger()) {
					m_menu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
			public void mouseReleased(MouseEvent e) {
				if(e.isPopupTrigger()) {
					m_menu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});
		// The menu listeners read m_evvedex only when invoked, so it can be assigned after the
		// menu is built.
		m_evvedex = new EvveDexAnimation(m_runner, m_runner.getJPanel());
		// Registers the animation with the runner before it starts, so it is included from the
		// first run.
		m_runner.add(m_evvedex);
		m_frame.setVisible(true);
		m_runner.runAsynchronous();
	}

	private JFrame makeFrame() {
		JFrame frame = new JFrame();
		// The preferred size is set before pack so that pack sizes the frame to an 800 by 300
		// content area.
		m_runner.getJPanel().setPreferredSize(new Dimension(800, 300));
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(m_runner.getJPanel(), BorderLayout.CENTER);
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Stops the runner while the window closes, before EXIT_ON_CLOSE ends the process.
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				m_runner.cancel();
			}
		});
		return frame;
	}

	private JPopupMenu makeMenu() {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem help = new JMenuItem("ヘルプ...");
		help.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showHelp();
			}
		});
		menu.add(help);
		JMenuItem selectDevice = new JMenuItem("サウンドデバイス選択...");
		selectDevice.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectSoundDevice();
			}
		});
		menu.add(selectDevice);
		JCheckBoxMenuItem ateburi = new JCheckBoxMenuItem("あてぶりモード");
		ateburi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The source is the check box itself, whose state Swing has already flipped by the
				// time this listener runs.
				JCheckBoxMenuItem menu = (JCheckBoxMenuItem)e.getSource();
				toggleAteburiMode(menu);
			}
		});
		menu.add(ateburi);
		menu.add(makeEffectMenu());
		menu.add(makeSoundMenu());
		menu.add(makeOptionMenu());
		menu.addSeparator();
		JMenuItem reset = new JMenuItem("リセット");
		reset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// After the reset, focus is requested for the animation component so that keyboard
				// input goes back to it once the popup has closed.
				m_evvedex.getCurrentPage().reset();
				m_evvedex.getComponent().requestFocusInWindow();
			}
		});
		menu.add(reset);
		menu.addSeparator();
		JMenuItem exit = new JMenuItem("終了");
		exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancels the runner and disposes of the frame before exiting with status 0.
				m_runner.cancel();
				m_frame.dispose();
				System.exit(0);
			}
		});
		menu.add(exit);
		return menu;
	}

	private JMenu makeOptionMenu() {
		JMenu menu = new JMenu("オプション");
		JCheckBoxMenuItem pitchBend = new JCheckBoxMenuItem("ピッチベンド");
		pitchBend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JCheckBoxMenuItem m = (JCheckBoxMenuItem) e.getSource();
				// getState already holds the toggled value, so the page receives the state the
				// user just chose.
				m_evvedex.getCurrentPage().setPitchBendEnabled(m.getState());
			}
		});
		menu.add(pitchBend);
		JCheckBoxMenuItem modulation = new JCheckBoxMenuItem("モジュレーション");
		modulation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JCheckBoxMenuItem m = (JCheckBoxMenuItem) e.getSource();
				m_evvedex.getCurrentPage().setModulationEnabled(m.getState());
			}
		});
		menu.add(modulation);
		return menu;
	}

	private JMenu makeEffectMenu() {
		JMenu menu = new JMenu("エフェクト変更");
		// The listener reads the current page's colour as the starting value and writes the chosen
		// colour back to that page.
		JColorChooserMenu color = new JColorChooserMenu("色...", new JColorChooserMenu.ColorListener() {
			@Override
			public void colorChoosed(Color color) {
				m_evvedex.getCurrentPage().setEffectColor(color);
			}
			@Override
			public Color getInitialColor() {
				return m_evvedex.getCurrentPage().getEffectColor();
			}
		});
		menu.add(color);
		// Only these fixed widths can be chosen; the current page's width is read back through
		// getCurrentNumber.
		JNumberChooserMenu strokeWidth = new JNumberChooserMenu("線の太さ",
				new int[] { 1, 2, 3, 4, 5, 6, 8, 10, 15, 20, 25, 30, 40, 50 },
				new JNumberChooserMenu.NumberListener() {
					public int getCurrentNumber() {
						return m_evvedex.getCurrentPage().getEffectStrokeWidth();
					}
					public void numberSelected(int number) {
						m_evvedex.getCurrentPage().setEffectStrokeWidth(number);
					}
				});
		menu.add(strokeWidth);
		JColorChooserMenu backgroundColor = new JColorChooserMenu("背景色...", new JColorChooserMenu.ColorListener() {
			@Override
			public void colorChoosed(Color color) {
				// Setting the background colour is followed by initAnimation on the same page; the
				// grid colour item below does the same.
				m_evvedex.getCurrentPage().setBackGroundColor(color);
				m_evvedex.getCurrentPage().initAnimation();
			}
			@Override
			public Color getInitialColor() {
				return m_evvedex.getCurrentPage().getBackGroundColor();
			}
		});
		menu.add(backgroundColor);
		JColorChooserMenu gridColor = new JColorChooserMenu("目印線の色...", new JColorChooserMenu.ColorListener() {
			@Override
			public void colorChoosed(Color color) {
				m_evvedex.getCurrentPage().setGridColor(color);
				m_evvedex.getCurrentPage().initAnimation();
			}

			@Override
			public Color getInitialColor() {
				return m_evvedex.getCurrentPage().getGridColor();
			}
		});
		menu.add(gridColor);
		menu.add(makeEffectShapeMenu());
		return menu;
	}

	private JMenu makeEffectShapeMenu() {
		JMenu menu = new JMenu("図形");
		// The group keeps exactly one shape item selected; each item replaces the page's effect
		// generator with a new instance.
		ButtonGroup bg = new ButtonGroup();
		JRadioButtonMenuItem circle = new JRadioButtonMenuItem("丸");
		circle.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_evvedex.getCurrentPage().setEffectGenerator(new ConstantEffectGenerator(Effect.Circle));
			}
		});
		menu.add(circle);
		bg.add(circle);
		JRadioButtonMenuItem line = new JRadioButtonMenuItem("直線");
		line.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_evvedex.getCurrentPage().setEffectGenerator(new ConstantEffectGenerator(Effect.Line));
			}
		});
		menu.add(line);
		bg.add(line);
		JRadioButtonMenuItem triangle = new JRadioButtonMenuItem("三角");
		triangle.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_evvedex.getCurrentPage().setEffectGenerator(new ConstantEffectGenerator(Effect.Triangle));
			}
		});
		menu.add(triangle);
		bg.add(triangle);
		JRadioButtonMenuItem rectangle = new JRadioButtonMenuItem("四角");
		rectangle.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_evvedex.getCurrentPage().setEffectGenerator(new ConstantEffectGenerator(Effect.Rectangle));
			}
		});
		menu.add(rectangle);
		bg.add(rectangle);
		JRadioButtonMenuItem sequence = new JRadioButtonMenuItem("クリック毎に変わる(順番)");
		sequence.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_evvedex.getCurrentPage().setEffectGenerator(new SequenceAllEffectGenerator(2));
			}
		});
		menu.add(sequence);
		bg.add(sequence);
		// Marks the sequence item as selected when the menu is built; setSelected fires no action
		// event, so this does not change the page's generator.
		sequence.setSelected(true);
		
		JRadioButtonMenuItem random = new JRadioButtonMenuItem("クリック毎に変わる(ランダム)");
		random.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_evvedex.getCurrentPage().setEffectGenerator(new RandomEffectGenerator());
			}
		});
		menu.add(random);
		bg.add(random);
		sequence.setSelected(true);
		return menu;
	}

	private JMenu makeSoundMenu() {
		JMenu menu = new JMenu("サウンド設定変更");
		// The 16 MIDI channels, 0 through 15.
		int[] channels = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
		JNumberChooserMenu channel = new JNumberChooserMenu("チャンネル番号", channels, new JNumberChooserMenu.NumberListener() {
			@Override
			public int getCurrentNumber() {
				return m_evvedex.getCurrentPage().getChannelNumber();
			}
			@Override
			public void numberSelected(int number) {
				m_evvedex.getCurrentPage().setChannelNumber(number);
			}
		});
		menu.add(channel);
		return menu;
	}

	/**
	 * Hands the file to the animation, which switches it to notes-file mode.
	 */
	public void notesFileMode(File notesFile) {
		m_evvedex.setNotesFile(notesFile);
	}

	/**
	 * Passing null to setNotesFile is how normal mode is selected.
	 */
	public void normalMode() {
		m_evvedex.setNotesFile(null);
	}

	private void showHelp() {
		// JOptionPane shows each element of this array on its own line.
		String[] help = new String[] {
				"マウスクリック: 音を出す",
				"z, s, x, d, c, v, ..., /: 音を出す",
				"q, w を押しながらマウスクリック: 半音下げて/上げて 音を出す",
				"Up, Down: オクターブを変える",
				"Left, Right: ピッチ(調)を変える",
				"Shift+Up, Shift+Down, ベロシティ(音の強さ)を変える",
				"Shift+Left, Shift+Right: プログラムナンバー(音色)を変える",
				"Ctrl+Left, Crtl+Righ: ピッチベンドセンシビティ(ピッチベンドの幅)を変える",
				"0, 1, 2, 3, 4: 表示するエフェクトを変える(0:順番に変更, 1:円, 2:線, 3:三角, 4:四角)",
				"Esc: 音のリセット。あてぶり機能で次に出す音が最初に戻る。",
				"　",
				"※オプションが有効なときに利用可能な操作",
				"上下方向にマウスドラッグ: モジュレーション(音に変化をつける)",
				"左右方向にマウスドラッグ: ピッチベンド(音程をなめらかに変える)",
		};
		JOptionPane.showMessageDialog(m_frame, help, "操作の説明", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Called after the check box has toggled. Checking it opens a file dialog: if a file is
	 * approved, notes-file mode starts and the box stays checked, and if the dialog is cancelled
	 * the box is unchecked again. Unchecking returns to normal mode.
	 */
	private void toggleAteburiMode(JCheckBoxMenuItem menu) {
		if(menu.getState()) {
			if(m_fileChooser == null) {
				m_fileChooser = new JFileChooser();
			}
			int retValue = m_fileChooser.showOpenDialog(m_frame);
			if(retValue == JFileChooser.APPROVE_OPTION) {
				notesFileMode(m_fileChooser.getSelectedFile());
				menu.setState(true);
			} else {
				menu.setState(false);
			}
		} else {
			normalMode();
			menu.setState(false);
		}
	}

	/**
	 * Lists every installed MIDI device with the current one preselected. If the user cancels,
	 * nothing changes. Otherwise the current device is closed before the chosen one is opened, and
	 * the page's channel is set up again for the new device. If opening fails, an error dialog is
	 * shown and the old device stays closed.
	 */
	private void selectSoundDevice() {
		InfoOption[] infoes = InfoOption.make(MidiSystem.getMidiDeviceInfo());
		InfoOption currentOption = find(infoes, m_evvedex.getSoundController().getCurrentMidiDeviceInfo());
		InfoOption selected = (InfoOption) JOptionPane.showInputDialog(m_frame, "音を出力するサウンドデバイスを選択してください。",
				"サウンドデバイスを選択", JOptionPane.QUESTION_MESSAGE, null, infoes, currentOption);
		if (selected == null) {
			return;
		}
		m_evvedex.getSoundController().close();
		try {
			m_evvedex.getSoundController().open(selected.getInfo());
			m_evvedex.getCurrentPage().initChannel();
		} catch (MidiUnavailableException e) {
			JOptionPane.showMessageDialog(m_frame, new String[] { "サウンドデバイスが使用できません", e.getMessage() },
			                              "エラー", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	/**
	 * Matches by MidiDevice.Info equality and returns null when the current device is not in the
	 * list.
	 */
	private InfoOption find(InfoOption[] infoes, MidiDevice.Info info) {
		for(InfoOption io: infoes) {
			if(io.getInfo().equals(info)) return io;
		}
		return null;
	}

	/**
	 * Wraps a MidiDevice.Info so that the input dialog, which displays options through toString,
	 * shows each device as its name followed by its description in parentheses.
	 */
	private static class InfoOption {
		private MidiDevice.Info m_info;
		public InfoOption(MidiDevice.Info info) {
			m_info = info;
		}
		public String toString() {
			return m_info.getName() + " (" + m_info.getDescription() + ")";
		}
		public MidiDevice.Info getInfo() {
			return m_info;
		}
		/**
		 * Builds a same-length array with one wrapper per info, in the same order.
		 */
		public static InfoOption[] make(MidiDevice.Info[] infoes) {
			InfoOption[] options = new InfoOption[infoes.length];
			for(int i = 0; i < options.length; i++) {
				options[i] = new InfoOption(infoes[i]);
			}
			return options;
		}
	}
}
