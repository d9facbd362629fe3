package animation;

/**
 * Runs animations until it is cancelled.
 */
public interface AnimationRunner {
  void run();

  void cancel();
}
