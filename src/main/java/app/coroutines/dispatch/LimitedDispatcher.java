/*
 * Runs submitted tasks on a delegate dispatcher while letting at most parallelism workers run at
 * once. dispatch queues each task, then tries to claim a worker slot; a claimed slot becomes a
 * LimitedRunnable sent to the delegate, which drains the shared queue task after task. The worker
 * count is a volatile int changed through an atomic updater, and the lock makes the
 * check-and-increment and the decrement-then-recheck steps atomic with respect to each other.
 * Delay calls go to the delegate when it is itself a DelayScheduler, otherwise to the default
 * delay.
 */
package app.coroutines.dispatch;

import continuations.CoroutineContext;
import continuations.EmptyCoroutineContext;
import coroutines.CoroutineExceptions;
import coroutines.DefaultDelay;
import coroutines.DelayScheduler;
import coroutines.DisposableHandle;
import coroutines.PendingContinuation;
import coroutines.TaskDispatcher;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class LimitedDispatcher extends TaskDispatcher implements DelayScheduler {
    private final TaskDispatcher delegate;
    private final DelayScheduler delay;
    private final LockFreeQueue queue;
    private final int parallelism;
    private final Object lock;
    private volatile int runningWorkers$volatile;

    private static final AtomicIntegerFieldUpdater RUNNING_WORKERS = AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers$volatile");

    public LimitedDispatcher(TaskDispatcher delegate, int parallelism) {
        this.delegate = delegate;
        this.parallelism = parallelism;
        DelayScheduler delegateDelay = null;
        // Delay requests reuse the delegate's own scheduler when it has one, otherwise they fall
        // back to DefaultDelay.get().
        if (delegate instanceof DelayScheduler)
        {
            delegateDelay = (DelayScheduler) delegate;
        }
        DelayScheduler delay;
        if (delegateDelay != null) {

            delay = delegateDelay;
        } else {
            delay = DefaultDelay.get();
        }
        this.delay = delay;
        this.queue = new LockFreeQueue(false);
        this.lock = new Object();
    }
    /**
     * Worker loop that owns one slot: it runs its task, then keeps pulling queued tasks until the
     * queue is empty or it yields back to the delegate.
     */
    private final class LimitedRunnable implements Runnable {
        private Runnable task;

        public LimitedRunnable(Runnable task) {
            this.task = task;
        }


      @Override
      public void run() {
          int runCount = 0;
          for (;;) {
              // Supervise task
              try {
                  task.run();
              } catch (Throwable e) {
                  // A throwing task is reported to the exception handler instead of ending the
                  // loop, so the slot and the rest of the queue keep being served.
                  CoroutineExceptions.handle(EmptyCoroutineContext.INSTANCE, e);
              }
              // Resubmit if needed
              Runnable nextTask = takeNextTask();
              if (nextTask == null) {
                  return;
              }
              task = nextTask;
              // After 16 tasks, hand this worker back to the delegate if it wants to dispatch
              if (++runCount >= 16) {
                  // The worker keeps its slot while redispatched: it returns without decrementing,
                  // and because task already holds the next task, the next run resumes from it
                  // with runCount starting again at 0.
                  if (delegate.isDispatchNeeded(LimitedDispatcher.this)) {
                      delegate.dispatch(LimitedDispatcher.this, this);
                      return;
                  }
              }
          }
      }
  }
    /**
     * Returns the next queued task, or null after giving up this worker's slot.
     */
    private final Runnable takeNextTask() {
        // Try to remove task from queue
        for (;;) {
            Runnable task = (Runnable) queue.removeFirstOrNull();
            if (task != null) return task;
            synchronized (this.lock) {
                // Releasing the slot before rechecking the queue under the lock closes a race: a
                // dispatch that added a task while all slots looked busy skipped starting a
                // worker, so the recheck sees that task, reclaims the slot and loops.
                RUNNING_WORKERS.decrementAndGet(LimitedDispatcher.this);
                if (queue.size() == 0) return null;
                else RUNNING_WORKERS.incrementAndGet(LimitedDispatcher.this);
            }
        }
    }
    private final boolean tryAcquireWorker() {
        synchronized (this.lock) {
            // The check and the increment happen under one lock, so two concurrent dispatches
            // cannot both take the last free slot.
            if (RUNNING_WORKERS.get(this) < parallelism) {
                RUNNING_WORKERS.incrementAndGet(LimitedDispatcher.this);
                return true;
            }
        }
        return false;
    }
    @Override
    public void dispatch(CoroutineContext context, final Runnable block) {
        queue.addLast(block);
        // Unlocked pre-check avoids the lock when all slots look busy; a running worker will then
        // find the queued block.
        if (RUNNING_WORKERS.get(this) < parallelism)
        {
            if (tryAcquireWorker()) {
                // The new worker starts with whatever is at the head of the queue, not necessarily
                // block; if another worker already emptied it, takeNextTask releases the slot just
                // claimed and nothing is dispatched.
                Runnable nextTask = takeNextTask();
                if (nextTask != null) {
                    final LimitedDispatcher.LimitedRunnable worker = new LimitedRunnable(nextTask);
                    delegate.dispatch(this, worker);
                }
            }
        }
    }
    @Override
    public void scheduleResume(long time, PendingContinuation continuation) {
        // Delay operations are forwarded unchanged to the scheduler chosen in the constructor.
        delay.scheduleResume(time, continuation);
    }
    @Override
    public DisposableHandle scheduleTimeout(long timeMillis, Runnable block, CoroutineContext context) {
        return delay.scheduleTimeout(timeMillis, block, context);
    }
}
