package animation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;

/**
 * Fills the whole component with one colour, so each frame starts from a clean picture.
 */
public class Background extends AnimationSupport {

  private Component m_component;
  private Color m_color;

  public Background(Component component, Color color) {
    m_component = component;
    m_color = color;
  }

  @Override
  public void display(Graphics2D graphics) {
    graphics.setColor(m_color);
    graphics.fillRect(0, 0, m_component.getWidth(), m_component.getHeight());
  }

  public void setColor(Color color) {
    m_color = color;
  }
}
