/*
 * Shares one lazily built thread pool for background work and one Handler on the main looper for
 * UI work. getExecutor creates the pool on first use under the class lock, execute submits tasks
 * to it, and postToMain and postToMainDelayed queue work on the main thread.
 */
package com.dornevik.mars.commonkit.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * to manage the thread for use
 */
public class ThreadUtils {

    private static ThreadPoolExecutor executor;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    public static synchronized ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            // A SynchronousQueue holds no tasks, so each task goes to an idle thread or to a newly
            // started one, up to Integer.MAX_VALUE threads.
            executor = new ThreadPoolExecutor(0,
                    Integer.MAX_VALUE,
                    60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    new NamedThreadFactory());
            //默认开启的线程数等于处理器数
            executor.setCorePoolSize(Runtime.getRuntime().availableProcessors());
            //空闲线程存活时间
            executor.setKeepAliveTime(10, TimeUnit.SECONDS);
        }

        return executor;
    }

    public static void execute(Runnable run) {
        // A null task is ignored rather than passed to the pool.
        if (run == null) {
            return;
        }

        ThreadPoolExecutor threadPoolExecutor = getExecutor();
        if (threadPoolExecutor == null) {
            return;
        }

        // Any exception from submission, such as a rejection after shutdown, is swallowed, so the
        // caller cannot tell whether the task was accepted.
        try {
            threadPoolExecutor.execute(run);

        } catch (Exception e) {
        }
    }

    public static void postToMain(Runnable run) {
        // The task runs on the main thread no matter which thread posts it.
        mainHandler.post(run);
    }

    public static void postToMainDelayed(Runnable run, long delay) {
        mainHandler.postDelayed(run, delay);
    }

    /**
     * ThreadFactory 用于自定义线程创建
     * ThreadGroup 线程组
     */
    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * Shared by all factories so each one gets its own pool number, producing names such as
         * ThreadPool-1-thread-3.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        public NamedThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            group = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "ThreadPool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            //创建线程
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // A new thread takes its daemon status and priority from the thread that creates it,
            // so both are reset to non-daemon and normal priority.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);

            return t;
        }
    }
}
