package com.youzan.mobile.zanlog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one background thread log records are written on, so they keep their order.
 */
final class LogThreadPool {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private LogThreadPool() {
    }

    static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
