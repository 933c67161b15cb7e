package com.youzan.mobile.zanlog;

public interface Logger2 {
  void log(int level, String tag, String message, Throwable throwable);
  /**
   * LogDispatcher reads these as file path, level, tag and message.
   */
  void logToSink(String tag, int level, String message, String message1);
  void logObject(String message, Object object);
  void verbose(String tag, String message, Object... args);
  void error(String tag, Throwable t, String message, Object... args);
  void warn(String tag, String message, Object... args);
  void info(String tag, String message, Object... args);
}
