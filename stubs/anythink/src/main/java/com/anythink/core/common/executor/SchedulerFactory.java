/* Stand-in for the AnyThink SDK's internal factory of its one shared Scheduler. */
package com.anythink.core.common.executor;

public class SchedulerFactory {
    private static final Scheduler INSTANCE = new Scheduler();

    public static Scheduler getInstance() {
        return INSTANCE;
    }
}
