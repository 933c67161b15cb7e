package com.dornevik.mars.medium.event;

/**
 * WeChat answered a login request with this auth code.
 */
public class WXLoginEvent {

    private String code;

    public WXLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
