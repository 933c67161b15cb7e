/*
 * Runs submitted tasks one at a time, in submission order, on one shared background thread.
 */
package com.youzan.apub.updatelib;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private Executor executor;

    public static TaskExecutor getInstance() {
        return TaskExecutorHolder.instance;
    }

    private TaskExecutor() {
        // With one core thread, one maximum thread and an unbounded queue, tasks are never
        // rejected for capacity and wait in FIFO order.
        executor = new ThreadPoolExecutor(1, 1,
                60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    private static class TaskExecutorHolder {
        private static final TaskExecutor instance = new TaskExecutor();
    }
}
