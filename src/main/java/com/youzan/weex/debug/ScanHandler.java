package com.youzan.weex.debug;

/**
 * 扫码处理接口
 */
public interface ScanHandler {
    /**
     * 扫码回调
     * @param text
     */
    void onScan(String text);
}
