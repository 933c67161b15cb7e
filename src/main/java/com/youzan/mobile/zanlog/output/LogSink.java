package com.youzan.mobile.zanlog.output;

public interface LogSink extends LogWriter {

  String getTag();
}
