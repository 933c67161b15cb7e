/*
 * Static entry point that forwards every call to one shared LogDispatcher. Within this class only
 * log checks ConfigCenter's enabled flag. The formatted level methods rely on the dispatcher's own
 * check, and logToSink reaches SkyLogManager with no check at all. getLogPath and
 * getUploadListener expose the configured path and a single UrlLogUploader.
 */
package com.youzan.mobile.zanlog;

import com.youzan.mobile.zanlog.config.ConfigCenter;
import com.youzan.mobile.zanlog.upload.LogUploader;
import com.youzan.mobile.zanlog.upload.UrlLogUploader;

/**
 * 日志输出工具
 */
public final class ZanLog  {

  /**
   * Created once at class load and shared by all threads, while LogDispatcher serializes
   * submission with its own synchronized methods.
   */
  private static Logger logger = new LogDispatcher();

  private static LogWriterAdapter delegate;

  private static LogUploader.UrlUploader uploadListener = new UrlLogUploader();

  /**
   * 获取日志存放路径
   */
  public static String getLogPath() {
    // The path comes from ConfigCenter's log path provider; an empty string until one is set.
    return ConfigCenter.getInstance().getLogPath();
  }

  /**
   * 获取日志上传的 Listener
   */
  public static LogUploader.UrlUploader getUploadListener() {
    return uploadListener;
  }

  public static void log(int level, String tag, String message, Throwable throwable) {
    // The check is needed here because LogDispatcher.log, unlike its formatted level methods, does
    // not consult the flag.
    if (!ConfigCenter.getInstance().isEnabled()) {
      return;
    }
    logger.log(level, tag, message, throwable);
  }

  public static void debug(String tag, String message, Object... args) {
    logger.logObject(message, args);
  }

  public static void logObject(String level, Object object) {
    logger.logObject(level, object);
  }

  public static void verbose(String tag, String message, Object... args) {
    logger.verbose(tag, message, args);
  }

  public static void error(String tag, Throwable t, String message, Object... args) {
    logger.error(tag, t, message, args);
  }

  public static void info(String tag, String message, Object... args) {
    logger.info(tag, message, args);
  }

  public static void warn(String tag, String message, Object... args) {
    logger.warn(tag, message, args);
  }

  /**
   * 日志输入到单独的日志文件（由外部指定）
   * @param level 日志级别
   * @param msg 日志内容
   */
  public static void logToSink(String logFilePath, int level, String tag, String msg) {
    logger.logToSink(logFilePath, level, tag, msg);
  }
}
