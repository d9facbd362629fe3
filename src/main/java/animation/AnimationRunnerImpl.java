/*
 * Drives a list of animations on a fixed-rate timer. runAsynchronous sets the running flag,
 * initializes every registered animation between the beforeInit and afterInit hooks, runs update
 * once and then schedules it every m_updatePeriod milliseconds. Each tick measures the wall-clock
 * gap since the previous tick, adds it to each container's own clock, passes that clock to
 * Animation.update, and then removes animations whose status is FINISHED. display draws only
 * initialized, RUNNING animations. add, update, displayAnimations and cancel share the lock on
 * this, and loops that may remove entries walk over a copy of the list.
 */
package animation;

import java.awt.Graphics2D;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AnimationRunnerImpl implements AnimationManager, AnimationRunner {
  
  /**
   * Milliseconds between ticks. It is read only when runAsynchronous schedules the timer, so a
   * later change does not alter a timer that is already running.
   */
  private long m_updatePeriod = 33L;
  /**
   * Wall-clock time of the previous tick. m_elapsedTime is the gap between the last two ticks, and
   * it is added to every container's clock.
   */
  private long m_previousTime;
  private long m_elapsedTime;
  
  /**
   * Set by runAsynchronous and cleared by cancel. While it is false, update returns at once. add
   * also checks it to decide whether to initialize a new animation right away.
   */
  private boolean m_running = false;
  private Timer m_timer;
  
  /**
   * Pairs an animation with its own clock (milliseconds since init or since the last RESET) and a
   * flag that keeps it from being drawn before init.
   */
  private class AnimationContainer {
    private Animation m_animation;
    private long m_time;
    private boolean m_initialized = false;
    
    public AnimationContainer(Animation animation) {
      m_animation = animation;
      m_time = 0L;
    }

    private void init() {
      m_animation.init();
      m_time = 0L;
      m_initialized = true;
    }

    public long getTime() {
      return m_time;
    }
    public void setTime(long time) {
      m_time = time;
    }
    public Animation getAnimation() {
      return m_animation;
    }

    public boolean isInitialized() {
      return m_initialized;
    }

    public void setInitialized(boolean initialized) {
      m_initialized = initialized;
    }
  }
  
  /**
   * Kept in add order. display walks the list in this order, so later animations paint over
   * earlier ones.
   */
  private List<AnimationContainer> m_animationContainerList = new LinkedList<AnimationContainer>();
  
  /**
   * Returns after scheduling, and the ticks then run on the Timer's thread. The flag is set first
   * because update does nothing while it is false.
   */
  public void runAsynchronous() {
    m_running = true;
    beforeInit();
    initAnimations();
    afterInit();
    
    // Seeding the previous time here makes the first tick's elapsed time about 0 rather than the
    // whole clock value.
    m_previousTime = System.currentTimeMillis();
    update();
    TimerTask task = new TimerTask() {
      public void run() {
        update();
      }
    };
    
    m_timer = new Timer();
    // A delay of 0 gives a further tick right after the direct update call.
    m_timer.scheduleAtFixedRate(task, 0L, m_updatePeriod);
    
  }
  
  @Override
  public void run() {
    runAsynchronous();
    // The caller blocks until cancel() clears m_running and notifies. Interrupts are ignored and
    // the flag is checked again. It is checked once more under the lock, so a cancel() that comes
    // just before the wait is not missed.
    while (isRunning()) {
      try {
        synchronized(this) {
          if (isRunning()) this.wait();
        }
      } catch (InterruptedException e) {
      }
    }
    m_timer.cancel();
  }

  @Override
  public synchronized void cancel() {
    // The timer is stopped first so that no tick runs while every animation is removed and exited.
    // The wait in run() is woken last. The list is copied because remove changes it.
    m_running = false;
    m_timer.cancel();
    List<AnimationContainer> acList = new LinkedList<AnimationContainer>();
    acList.addAll(m_animationContainerList);
    for (AnimationContainer ac : acList) {
      remove(ac);
    }
    synchronized(this) {
      this.notifyAll();
    }
  }
  
  private void initAnimations() {
    // A copy is used because an animation's init may add animations. Since m_running is already
    // true, add initializes those new animations itself, and the copy keeps them from being
    // initialized a second time.
    List<AnimationContainer> acList = new LinkedList<AnimationContainer>();
    acList.addAll(m_animationContainerList);
    for (AnimationContainer ac : acList) {
      ac.init();
    }
  }

  /**
   * Hooks for subclasses, called just before and just after the registered animations are
   * initialized.
   */
  protected void beforeInit() {
  }

  protected void afterInit() {
  }

  /**
   * Runs once per tick, holding the same lock as add and display.
   */
  protected synchronized void update() {
    if (!isRunning()) return;
    updateElapsedTime();
    updateAnimations();
    checkAnimationStatus();
  }
  
  public void display(Graphics2D g) {
    displayAnimations(g);
  }
  
  /**
   * Example: previous time 1000 and now 1033 give an elapsed time of 33, and 1033 becomes the new
   * previous time.
   */
  private void updateElapsedTime() {
    long currentTime = System.currentTimeMillis();
    m_elapsedTime = currentTime - m_previousTime;
    m_previousTime = currentTime;
  }
  
  private synchronized void displayAnimations(Graphics2D g) {
    for (AnimationContainer ac : m_animationContainerList) {
      if (ac.isInitialized() && ac.getAnimation().getStatus() == Animation.Status.RUNNING) {
        ac.getAnimation().display(g);
      }
    }
  }
  
  private void updateAnimations() {
    List<AnimationContainer> acList = new LinkedList<AnimationContainer>();
    for (AnimationContainer ac : m_animationContainerList) {
      acList.add(ac);
    }
    // Example: a container at 100 with 33 elapsed calls update(133). If the animation answers
    // RESET, its clock restarts at 0 on the next tick.
    for (AnimationContainer ac : acList) {
      // 時間の更新
      ac.setTime(ac.getTime() + m_elapsedTime);
      // updateを実行し,戻り値に応じて時間をリセットする
      Animation.UpdateTime ut = ac.getAnimation().update(ac.getTime());
      if (ut == Animation.UpdateTime.RESET) {
        ac.setTime(0);
      }
    }
  }

  public void setUpdatePeriod(long updatePeriod) {
    m_updatePeriod = updatePeriod;
  }

  private boolean isRunning() {
    return m_running;
  }

  @Override
  public synchronized void add(Animation animation) {
    AnimationContainer ac = new AnimationContainer(animation);
    // Once the runner has started, a new animation is initialized at once and starts at time 0.
    // Before start, initAnimations initializes it instead.
    if (m_running)
      ac.init();
    m_animationContainerList.add(ac);
  }

  @Override
  public void remove(Animation animation) {
    // Finds the first container holding this same instance, compared by identity. The loop breaks
    // right after the list is changed.
    for (AnimationContainer ac : m_animationContainerList) {
      if (ac.getAnimation() == animation) {
        remove(ac);
        break;
      }
    }
  }

  /**
   * The animation is taken off the list before exit is called on it.
   */
  private void remove(AnimationContainer ac) {
    m_animationContainerList.remove(ac);
    ac.getAnimation().exit();
  }
  
  /**
   * This runs after updateAnimations, so an animation that finishes during a tick is gone before
   * the next draw.
   */
  public void checkAnimationStatus() {
    List<AnimationContainer> acList = new LinkedList<AnimationContainer>();
    acList.addAll(m_animationContainerList);
    for (AnimationContainer ac : acList) {
      if (ac.getAnimation().getStatus() == Animation.Status.FINISHED) {
        remove(ac);
      }
    }
  }
}
