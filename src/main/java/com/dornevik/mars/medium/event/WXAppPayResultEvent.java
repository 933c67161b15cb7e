/*
 * Holds one integer result code, set at construction and read through getReusltCode.
 */
package com.dornevik.mars.medium.event;

public class WXAppPayResultEvent {

    private int code;

    public WXAppPayResultEvent(int code) {
        this.code = code;
    }

    public int getReusltCode() {
        return code;
    }
}
