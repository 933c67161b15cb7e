// Stand-in for the Huawei HMS agent wrapper (com.youzan.mobile.hmsagent): log hook; not the vendor's code.
package com.youzan.mobile.hmsagent.common;

public final class AgentLog {

    public interface LogCallback {
        void debug(String tag, String msg);

        void info(String tag, String msg);

        void warn(String tag, String msg);

        void error(String tag, String msg);
    }

    private static LogCallback callback;

    private AgentLog() {
    }

    public static void setCallback(LogCallback logCallback) {
        callback = logCallback;
    }
}
