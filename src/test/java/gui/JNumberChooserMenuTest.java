/*
 * Checks the number menu: opening it checks the item of the current number, and a click reports
 * the picked number.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JNumberChooserMenuTest {
	private int m_selected = -1;

	@Test
	public void openingChecksTheCurrentNumberAndAPickIsReported() {
		JNumberChooserMenu menu = new JNumberChooserMenu("n", new int[] { 1, 5, 10 }, new JNumberChooserMenu.NumberListener() {
			public void numberSelected(int number) {
				m_selected = number;
			}
			public int getCurrentNumber() {
				return 5;
			}
		});
		// Selecting the menu opens it; item 1, the 5 from getCurrentNumber, becomes checked.
		menu.setSelected(true);
		assertTrue(menu.getItem(1).isSelected());
		menu.getItem(2).doClick();
		assertEquals(10, m_selected);
	}
}
