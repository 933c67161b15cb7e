/*
 * Adapts a LogSink into a LogFilter: tag lookups and writes pass straight through, while
 * isLoggable admits only priorities above Log.DEBUG.
 */
package com.youzan.mobile.zanlog;

import android.util.Log;

import com.youzan.mobile.zanlog.output.LogSink;

public class FilteringLogSink implements LogSink, LogFilter {

  private LogSink sink;

  @Override public String getTag() {
    return sink.getTag();
  }

  @Override public void write(int priority, String tag, String message, Thread thread) {
    sink.write(priority, tag, message, thread);
  }

  @Override public boolean isLoggable(int priority, String prefix) {
    // With Android's constants, INFO (4) and higher pass, while VERBOSE (2) and DEBUG (3) are
    // dropped.
    return priority > Log.DEBUG;
  }
}
