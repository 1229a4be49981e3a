/*
 * Runs a subclass callback once after a delay: schedule queues one shared task on the factory
 * scheduler, the task calls onFire on its first run, and cancel removes it while still pending.
 */
package com.anythink.core.common.timer;

import com.anythink.core.common.executor.Scheduler;
import com.anythink.core.common.executor.ScheduledTask;
import com.anythink.core.common.executor.SchedulerFactory;

public abstract class DelayedTask {
    private final Scheduler scheduler = SchedulerFactory.getInstance();

    // Runs onFire() at most once, however often the task is scheduled.
    private final ScheduledTask task = new ScheduledTask() {
        @Override
        public final void run() {
            // Locks the task object rather than the enclosing DelayedTask, so the flag test and
            // set stay atomic across overlapping runs.
            synchronized(this) {
                if(!fired) {
                    fired = true;
                    onFire();
                }
            }
        }
    };

    /**
     * Never reset, so after the first run, further schedule calls still queue the task but onFire
     * is not called again.
     */
    private boolean fired;

    private boolean isFired() {
        return fired;
    }

    protected final synchronized void schedule(long milliseconds) {
        scheduler.schedule(task, milliseconds, false);
    }

    public final synchronized void cancel() {
        scheduler.remove(task);
    }

    protected abstract void onFire();
}
