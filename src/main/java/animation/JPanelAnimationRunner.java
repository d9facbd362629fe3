/*
 * Shows the runner's animations in a Swing panel: the panel paints by calling display, and after
 * each tick's update the panel is asked to repaint.
 */
package animation;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class JPanelAnimationRunner extends AnimationRunnerImpl {

  AnimationPanel m_animationPanel = new AnimationPanel();

  public JPanel getJPanel() {
    return m_animationPanel;
  }
  
  class AnimationPanel extends JPanel {
    protected void paintComponent(Graphics g) {
      Graphics2D g2 = (Graphics2D)g;
      display(g2);
    }
  }

  @Override
  protected void update() {
    super.update();
    m_animationPanel.repaint();
  }

}
