/*
 * Logging contract: level methods take a tag, a format string and args, log takes a finished
 * message and throwable, and logToSink targets a given file path.
 */
package com.youzan.mobile.zanlog;

public interface Logger {
  void log(int level, String tag, String message, Throwable throwable);
  void logToSink(String logFilePath, int level, String tag, String message);
  void logObject(String message, Object object);
  void verbose(String tag, String message, Object... args);
  void error(String tag, Throwable t, String message, Object... args);
  void warn(String tag, String message, Object... args);
  void info(String tag, String message, Object... args);
}
