/* Stand-in for the AnyThink SDK's internal task type: a Runnable that its Scheduler queues. */
package com.anythink.core.common.executor;

public abstract class ScheduledTask implements Runnable {
}
