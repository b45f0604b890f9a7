/*
 * Runnable that runs a task and then reschedules itself on the scheduler after intervalMs, until
 * it has run maxRuns times. It keeps its pending future in a set shared with the owner so the
 * owner can cancel it. The caller must schedule the first run itself and hand its future over
 * through setFuture.
 */
package com.ixnefen.pi_iroom.utils;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RepeatingTask implements Runnable {
    private final ScheduledExecutorService scheduler;
    private final Set<ScheduledFuture<?>> futures;
    private final Runnable task;

    private ScheduledFuture<?> future;

    private int runCount = 0;
    private int intervalMs;
    private int maxRuns;

    public RepeatingTask(ScheduledExecutorService scheduler, Set<ScheduledFuture<?>> futures, int intervalMs, int maxRuns, Runnable task) {
        this.scheduler = scheduler;
        this.futures = futures;
        this.task = task;
        this.intervalMs = intervalMs;
        this.maxRuns = maxRuns;
    }

    @Override
    public void run() {
        task.run();
        runCount++;
        // The finished future is removed before the next one is added, so the shared set holds
        // only pending runs.
        futures.remove(future);
        // The task always runs before this check, so a maxRuns of 0 or 1 still runs once; maxRuns
        // 3 gives exactly three runs.
        if (runCount >= maxRuns) {
            return;
        }
        // With a null scheduler the task runs only once.
        if (scheduler != null) {
            future = scheduler.schedule(this, intervalMs, TimeUnit.MILLISECONDS);

            futures.add(future);
        }
    }

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }
}
