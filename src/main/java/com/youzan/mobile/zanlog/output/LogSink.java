package com.youzan.mobile.zanlog.output;

public interface LogSink extends LogWriter {

  /**
   * ZanLog reports this value as the log path.
   */
  String getTag();
}
