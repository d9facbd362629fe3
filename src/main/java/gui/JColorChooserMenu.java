package gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JMenuItem;

/**
 * a menu item that opens a colour chooser dialog
 *
 */
public class JColorChooserMenu extends JMenuItem implements ActionListener {

	private ColorListener m_colorListener;

	/**
	 * called when a colour is chosen
	 */
	public interface ColorListener {
		public void colorChoosed(Color color);
		public Color getInitialColor();
	}

	/**
	 * constructor
	 * @param text the text of the menu, also the title of the dialog
	 * @param colorListener the listener
	 */
	public JColorChooserMenu(String text, ColorListener colorListener) {
		super(text);
		m_colorListener = colorListener;
		addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Cancel gives null and changes nothing.
		Color color = JColorChooser.showDialog(this, getText(), m_colorListener.getInitialColor());
		if (color != null) {
			m_colorListener.colorChoosed(color);
		}
	}

}
