package animation;

/**
 * Holds the animations that are run.
 */
public interface AnimationManager {
  void add(Animation animation);

  void remove(Animation animation);
}
