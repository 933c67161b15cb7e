/*
 * Wraps a LogWriter as a LogFilter that accepts every priority and prefix and passes each record
 * straight to the writer.
 */
package com.youzan.mobile.zanlog;

import com.youzan.mobile.zanlog.output.LogWriter;

public class LogWriterAdapter implements LogFilter {

  private LogWriter writer;

  @Override public void write(int priority, String tag, String message, Thread thread) {
    writer.write(priority, tag, message, thread);
  }

  @Override public boolean isLoggable(int priority, String prefix) {
    return true;
  }
}
