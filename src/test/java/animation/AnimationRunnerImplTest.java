/*
 * Checks the runner's life cycle with counting probes: animations added before start are
 * initialised when it starts and later ones at once, FINISHED ones get exit() within a few ticks
 * while the rest get it on cancel, RESET sets an animation's time back, and run() returns after
 * cancel. The last test uses a runner subclass whose first update starts a canceller thread and
 * blocks until that thread is waiting for the runner's lock.
 */
package animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AnimationRunnerImplTest {

  /**
   * Counts what the runner calls on it.
   */
  private static class Probe extends AnimationSupport {
    private int m_inits;
    private int m_exits;
    /**
     * Volatile because the runner's thread writes it and the test thread reads it.
     */
    private volatile long m_time;
    private UpdateTime m_updateTime = UpdateTime.KEEP;

    @Override
    public void init() {
      m_inits++;
    }

    @Override
    public UpdateTime update(long time) {
      m_time = time;
      return m_updateTime;
    }

    @Override
    public void exit() {
      m_exits++;
    }
  }

  @Test
  public void addInitializesAndFinishedAnimationsAreRemovedWithExit() throws InterruptedException {
    AnimationRunnerImpl runner = new AnimationRunnerImpl();
    Probe before = new Probe();
    runner.add(before);
    assertEquals(0, before.m_inits);
    runner.runAsynchronous();
    assertEquals(1, before.m_inits);
    Probe after = new Probe();
    runner.add(after);
    assertEquals(1, after.m_inits);
    after.setStatus(Animation.Status.FINISHED);
    // Gives the runner some ticks to see FINISHED, call exit() and drop the probe.
    Thread.sleep(200);
    assertEquals(1, after.m_exits);
    assertEquals(0, before.m_exits);
    // Cancel exits the animations still held, so 'before' gets its exit() only here.
    runner.cancel();
    assertEquals(1, before.m_exits);
  }

  @Test
  public void resetTimeStartsAgainAndRunReturnsAfterCancel() throws InterruptedException {
    final AnimationRunnerImpl runner = new AnimationRunnerImpl();
    Probe keep = new Probe();
    Probe reset = new Probe();
    reset.m_updateTime = Animation.UpdateTime.RESET;
    runner.add(keep);
    runner.add(reset);
    Thread thread = new Thread() {
      @Override
      public void run() {
        runner.run();
      }
    };
    thread.start();
    Thread.sleep(400);
    // After 400 ms keep's time has passed 200, while reset's, sent back to 0 on each update, stays
    // under 100.
    assertTrue(keep.m_time > 200);
    assertTrue(reset.m_time < 100);
    runner.cancel();
    // The timeout makes a run() that never returns fail the next assertion instead of hanging the
    // test.
    thread.join(2000);
    assertFalse(thread.isAlive());
  }

  /**
   * Its first update, made by run() itself, starts a thread that takes the lock as that update
   * leaves it, and cancels once run() has checked the running flag and waits for the lock.
   */
  private static class LateCancelRunner extends AnimationRunnerImpl {
    private Thread m_runThread;
    private Thread m_canceller;

    @Override
    protected synchronized void update() {
      super.update();
      // Only the first update starts a canceller; later updates keep the base behaviour.
      if (m_canceller != null) return;
      m_runThread = Thread.currentThread();
      m_canceller = new Thread() {
        @Override
        public void run() {
          synchronized (LateCancelRunner.this) {
            // The 1000 ms limit keeps the canceller from spinning forever if the run thread never
            // blocks in run().
            long end = System.currentTimeMillis() + 1000;
            while (!blockedInRun() && System.currentTimeMillis() < end) Thread.yield();
            cancel();
          }
        }
      };
      m_canceller.start();
      while (m_canceller.getState() != Thread.State.BLOCKED) Thread.yield();
    }

    /**
     * True when the run thread is BLOCKED with a method named run on top, that is, waiting for the
     * lock inside run().
     */
    private boolean blockedInRun() {
      StackTraceElement[] trace = m_runThread.getStackTrace();
      return m_runThread.getState() == Thread.State.BLOCKED && trace.length > 0
          && trace[0].getMethodName().equals("run");
    }
  }

  @Test
  public void cancelBetweenTheRunningCheckAndTheWaitStillEndsRun() throws InterruptedException {
    final LateCancelRunner runner = new LateCancelRunner();
    Thread thread = new Thread() {
      @Override
      public void run() {
        runner.run();
      }
    };
    // A daemon thread cannot keep the JVM alive if run() never returns.
    thread.setDaemon(true);
    thread.start();
    thread.join(3000);
    assertFalse(thread.isAlive());
  }
}
