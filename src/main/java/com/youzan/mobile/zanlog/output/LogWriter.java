package com.youzan.mobile.zanlog.output;

public interface LogWriter {

  /**
   * The thread argument is the caller's thread, not the executor thread running this.
   */
  void write(int priority, String tag, String message, Thread thread);
}
