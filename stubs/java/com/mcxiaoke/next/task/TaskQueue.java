// Stand-in for next-task (com.mcxiaoke.next.task): the background executor of TaskBuilder tasks, cancellable per caller; not the vendor's code.
package com.mcxiaoke.next.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskQueue {

    private static final TaskQueue DEFAULT = new TaskQueue();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger sequence = new AtomicInteger();
    private final List<Running> running = new ArrayList<>();

    public static TaskQueue getDefault() {
        return DEFAULT;
    }

    /** Drops the pending callbacks of every task started with this caller. */
    public void cancelAll(Object caller) {
        synchronized (running) {
            for (Iterator<Running> it = running.iterator(); it.hasNext(); ) {
                Running task = it.next();
                if (task.caller.get() == caller) {
                    task.cancelled = true;
                    it.remove();
                }
            }
        }
    }

    <Result> String execute(final TaskBuilder<Result> builder) {
        final Running task = new Running(builder.caller, "task-" + sequence.incrementAndGet());
        synchronized (running) {
            running.add(task);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                Throwable error = null;
                try {
                    result = builder.callable.call();
                } catch (Throwable t) {
                    error = t;
                }
                final Result value = result;
                final Throwable failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (running) {
                            running.remove(task);
                        }
                        if (task.cancelled || (task.hasCaller && task.caller.get() == null)) {
                            return;
                        }
                        if (failure == null) {
                            if (builder.success != null) {
                                builder.success.onSuccess(value, new Bundle());
                            }
                        } else if (builder.failure != null) {
                            builder.failure.onFailure(failure, new Bundle());
                        }
                    }
                });
            }
        });
        return task.tag;
    }

    private static final class Running {
        final WeakReference<Object> caller;
        final boolean hasCaller;
        final String tag;
        volatile boolean cancelled;

        Running(Object caller, String tag) {
            this.caller = new WeakReference<>(caller);
            this.hasCaller = caller != null;
            this.tag = tag;
        }
    }
}
