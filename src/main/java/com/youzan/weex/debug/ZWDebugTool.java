/*
 * Static slot for the handler that the scanner activity forwards scanned text to.
 */
package com.youzan.weex.debug;

/**
 * 调试工具
 */
public class ZWDebugTool {
    public static ScanHandler scanHandler;
}
