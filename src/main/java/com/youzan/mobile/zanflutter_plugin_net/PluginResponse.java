package com.youzan.mobile.zanflutter_plugin_net;

/**
 * What a Flutter network call answers (as JSON): HTTP status, status message and the body.
 */
public class PluginResponse {

    private int code;
    private String message;
    private String result;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
