/*
 * Turns Logger calls into records delivered to a list of LogFilter appenders on LogThreadPool's
 * executor. The level methods check ConfigCenter's enabled flag and format on the caller's thread
 * before calling log. log captures the caller's thread and queues message assembly, then an
 * isLoggable check and write for each appender. logToSink instead hands the line straight to
 * SkyLogManager.
 */
package com.youzan.mobile.zanlog;

import android.text.TextUtils;
import android.util.Log;

import com.youzan.mobile.zanlog.config.ConfigCenter;
import com.youzan.mobile.zanlog.report.SkyLogManager;
import com.youzan.mobile.zanlog.util.LogFormatter;

import java.util.ArrayList;
import java.util.List;

class LogDispatcher implements Logger {

  private final List<LogFilter> appenders = new ArrayList<>();


  public LogDispatcher() {
  }

  @Override public void logObject(String message, Object object) {
    // The message becomes the record's prefix and the stringified object becomes its text. Because
    // no args are passed, the text skips String.format.
    logFormatted(Log.DEBUG, null, message, LogFormatter.stringify(object));
  }

  @Override public void verbose(String tag, String message, Object... args) {
    // These records carry Log.VERBOSE priority.
    logFormatted(Log.VERBOSE, null, tag, message, args);
  }

  @Override public void error(String tag, Throwable t, String message, Object... args) {
    logFormatted(Log.ERROR, t, tag, message, args);
  }

  @Override public void warn(String tag, String message, Object... args) {
    logFormatted(Log.WARN, null, tag, message, args);
  }

  @Override public void info(String tag, String message, Object... args) {
    logFormatted(Log.INFO, null, tag, message, args);
  }

  @Override public synchronized void log(final int priority, final String prefix, final String message, final Throwable throwable) {
    // Captured before queuing, because inside the runnable Thread.currentThread() would be the
    // pool thread. The lock only covers this submission, and the output happens later.
    final Thread thread = Thread.currentThread();
    LogThreadPool.getExecutor().execute(new Runnable() {
      @Override public void run() {
        try {
          StringBuilder l = new StringBuilder(message == null ? "" : message);
          if (throwable != null) {
            // For message "open" and a throwable, the text is "open:" plus the stringified
            // throwable. With a null message, the throwable text stands alone.
            if (message != null) {
              l.append(":");
              l.append(LogFormatter.stringify(throwable));
            } else {
              l.append(LogFormatter.stringify(throwable));
            }
          }
          // An empty or null message with no throwable is replaced by a placeholder.
          if (TextUtils.isEmpty(message) && throwable == null) {
            l = new StringBuilder("Empty/NULL log message");
          }
          // If any appender throws here, this record does not reach the rest of the list, and the
          // error is silently discarded so it never reaches the caller.
          for (LogFilter appender : appenders) {
            if (appender == null) {
              continue;
            }
            if (appender.isLoggable(priority, prefix)){
              appender.write(priority, prefix, l.toString(), thread);
            }
          }
        } catch (Throwable ignored) {
        }
      }
    });
  }

  @Override public void logToSink(String logFilePath, int level, String tag, String msg) {
    SkyLogManager.getINSTANCE().log(logFilePath, level, tag, msg);
  }

  /**
   * When logging is disabled, the record is dropped before formatting, so args are never
   * stringified.
   */
  private synchronized void logFormatted(int priority, Throwable t, String module, String message, Object... args) {
    if (!ConfigCenter.getInstance().isEnabled()) {
      return;
    }
    log(priority, module, format(message, args), t);
  }

  /**
   * A null message stays null and later becomes the placeholder unless a throwable is logged.
   * With no args the text skips String.format, so format("50%") returns "50%" unchanged.
   */
  private String format(String message, Object... args) {
    if (message == null) return null;
    if (args == null || args.length == 0) return message;
    // A specifier without a matching argument throws here, on the caller's thread, before anything
    // is queued.
    return String.format(message, args);
  }
}
