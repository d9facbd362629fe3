package animation;

import java.awt.Graphics2D;

/**
 * An animation that does nothing and keeps running; subclasses override what they need.
 */
public abstract class AnimationSupport implements Animation {

  private Status m_status = Status.RUNNING;

  @Override
  public void init() {
  }

  @Override
  public void display(Graphics2D graphics) {
  }

  @Override
  public UpdateTime update(long time) {
    return UpdateTime.KEEP;
  }

  @Override
  public void exit() {
  }

  @Override
  public Status getStatus() {
    return m_status;
  }

  public void setStatus(Status status) {
    m_status = status;
  }
}
