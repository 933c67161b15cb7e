/*
 * Supplies the path that ConfigCenter.getLogPath returns for logs.
 */
package com.youzan.mobile.zanlog;

public interface LogPathProvider {
  String getPath();
}
