/*
 * Builds a Swing menu of radio items, one per given number, linked to a NumberListener. Clicking
 * an item reports its number through actionPerformed. Each time the menu opens, the listener is
 * asked for the current number and the matching item is checked, so the mark follows changes made
 * elsewhere.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * a menu that has different numbered items, like 1, 2, 3, etc.
 *
 */
public class JNumberChooserMenu extends JMenu implements ActionListener {

	/**
	 * a number-based radio box item
	 */
	private class JNumberRadioBoxMenuItem extends JRadioButtonMenuItem {
		private int m_number;
		public JNumberRadioBoxMenuItem(int number) {
			super(Integer.toString(number));
			m_number = number;
		}
		public int getNumber() {return m_number;}
	}

	private NumberListener m_numberListener;
	private JNumberRadioBoxMenuItem[] m_menus;

	/**
	 * called when a number is selected
	 */
	public interface NumberListener {
		public void numberSelected(int number);
		public int getCurrentNumber();
	}
	
	/**
	 * constructor
	 * @param text the text of the menu
	 * @param numbers the numbers, like 1, 2, 3, 4, etc...
	 * @param numberListener the listener
	 */
	public JNumberChooserMenu(String text, int numbers[], NumberListener numberListener) {
		super(text);
		m_numberListener = numberListener;
		makeSubMenu(numbers);
		addMenuListener();
	}
	
	private void makeSubMenu(int numbers[]) {
	
		// The group keeps at most one item checked; items keep the order of the array, so {1, 2,
		// 4} gives "1", "2", "4".
		ButtonGroup bg = new ButtonGroup();
		m_menus = new JNumberRadioBoxMenuItem[numbers.length];
		for (int i=0; i< numbers.length; ++i) {
			m_menus[i] = new JNumberRadioBoxMenuItem(numbers[i]);
			m_menus[i].addActionListener(this);
			this.add(m_menus[i]);
			bg.add(m_menus[i]);
		}
		
	}
	
	private void addMenuListener() {
		addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent e) {}
			public void menuDeselected(MenuEvent e) {}
			public void menuSelected(MenuEvent e) {
				int n = m_numberListener.getCurrentNumber();
				// Stops at the first match, so with duplicate numbers the earliest item is
				// checked; if none matches, the previous check stays.
				for (JNumberRadioBoxMenuItem menu : m_menus) {
					if (menu.getNumber() == n) {
						menu.setSelected(true);
						return;
					}
				}	
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast relies on events coming from the items registered in makeSubMenu.
		JNumberRadioBoxMenuItem menu = (JNumberRadioBoxMenuItem) e.getSource();
		m_numberListener.numberSelected(menu.getNumber());
	}


}
