/*
 * Pairs a write target with a per-record priority and tag check.
 */
package com.youzan.mobile.zanlog;

interface LogFilter {

  void write(int priority, String tag, String message, Thread thread);

  boolean isLoggable(int priority, String flag);
}
