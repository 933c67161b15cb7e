/*
 * Runs library tasks off the calling thread, on one worker thread that takes them one at a time
 * and in order from an unbounded queue.
 */
package com.youzan.apub.updatelib;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 *  线程池
 */
public class UpdateWorkerExecutor {

    /**
     * Core and maximum size are both 1, so tasks never overlap, and the keep-alive does not end
     * the core thread.
     */
    private Executor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private Handler mainHandler;


    private static class InstanceHolder {
        private final static UpdateWorkerExecutor INSTANCE = new UpdateWorkerExecutor();
    }
    public static UpdateWorkerExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private UpdateWorkerExecutor() {
    }

    public void setHandler(Handler handler) {
        mainHandler = handler;
    }

    /**
     * 在非主线程执行任务
     */
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
