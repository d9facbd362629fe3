package animation;

import java.awt.Graphics2D;

/**
 * One piece of a picture that a runner initializes, updates on each tick, draws and exits.
 */
public interface Animation {

  /**
   * The runner draws only RUNNING animations and removes FINISHED ones after each tick.
   */
  enum Status {
    RUNNING,
    FINISHED,
  }

  /**
   * What update() returns: KEEP lets the time run on, RESET sets it back to 0.
   */
  enum UpdateTime {
    KEEP,
    RESET,
  }

  void init();

  void display(Graphics2D graphics);

  /**
   * @param time milliseconds since init() or since the last RESET
   */
  UpdateTime update(long time);

  void exit();

  Status getStatus();
}
