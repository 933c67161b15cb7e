// Stand-in for next-task (com.mcxiaoke.next.task): runs a Callable on a background thread and posts success or failure to the main thread; not the vendor's code.
package com.mcxiaoke.next.task;

import java.util.concurrent.Callable;

public final class TaskBuilder<Result> {

    final Callable<Result> callable;
    Success<Result> success;
    Failure failure;
    Object caller;

    private TaskBuilder(Callable<Result> callable) {
        this.callable = callable;
    }

    public static <Result> TaskBuilder<Result> create(Callable<Result> callable) {
        return new TaskBuilder<>(callable);
    }

    public TaskBuilder<Result> success(Success<Result> success) {
        this.success = success;
        return this;
    }

    public TaskBuilder<Result> failure(Failure failure) {
        this.failure = failure;
        return this;
    }

    /** The owner of the task; TaskQueue.cancelAll(owner) drops its callbacks, and none arrive once it is gone. */
    public TaskBuilder<Result> with(Object caller) {
        this.caller = caller;
        return this;
    }

    /** Queues the task; returns its tag. */
    public String start() {
        return TaskQueue.getDefault().execute(this);
    }
}
