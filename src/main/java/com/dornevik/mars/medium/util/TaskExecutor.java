/*
 * Runs FutureTasks by passing them through one unbounded queue into a pool of two to four threads
 * with a ten-slot bounded queue. The constructor starts a worker inside the pool that takes each
 * queued task and hands it to the pool. When both the pool and its queue are full, the reject
 * handler wraps the task and puts it back on the unbounded queue, so the worker tries it again
 * instead of losing it. submit queues a task at once, or after a one-shot Timer fires when a delay
 * is given.
 */
package com.dornevik.mars.medium.util;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private LinkedBlockingQueue<Future<?>> queue = new LinkedBlockingQueue<Future<?>>();

    private static TaskExecutor instance = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return instance;
    }

    private RejectedExecutionHandler rejectHandler = new RejectedExecutionHandler() {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            try {
                // put does not wait here, since the queue has no capacity limit; the wrapped task
                // comes back to the worker and is offered to the pool again.
                queue.put(new FutureTask(r, null));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * The worker holds one core thread for good, so submitted tasks get the other core thread
     * first, then the ten queue slots, and only then up to two extra threads that end after 10
     * idle seconds.
     */
    private ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 4, 10, TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(10), rejectHandler);

    // Moves queued tasks into the pool, one at a time, for as long as the app runs
    private Runnable workerTask = new Runnable() {

        public void run() {
            while (true) {
                FutureTask<?> task = null;
                try {
                    // take blocks until a task arrives; if it is interrupted, task stays null and
                    // the loop waits again.
                    task = (FutureTask<?>) queue.take();
                    Log.e("myThreadPook", "池  " + pool.getPoolSize());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (task != null) {
                    pool.execute(task);
                }
            }
        }

    };

    private TaskExecutor() {
        // The worker starts as the pool's first task, so queued work drains from the moment the
        // singleton is created.
        pool.execute(workerTask);
    }

    public <T> void submit(FutureTask<T> task, Object delayMillis) {
        try {
            if (task != null) {
                if (delayMillis != null) {
                    // A non-null delay is cast to Integer for schedule, so any other type throws
                    // ClassCastException out of this call; each delayed task gets its own Timer,
                    // cancelled once the task is queued.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                queue.put(task);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            timer.cancel();
                        }
                    }, (Integer) delayMillis);
                } else {
                    queue.put(task);
                    Log.e("myThreadPook", "service size " + queue.size());
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
