package com.youzan.jsbridge.method;

/**
 * A bridge call in the older form: the method name and its parameters as one JSON text.
 */
public class JsMethodCompat {

    private final String name;
    private final String params;
    private final String callback;

    public JsMethodCompat(String name, String params, String callback) {
        this.name = name;
        this.params = params;
        this.callback = callback;
    }

    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }

    public String getCallback() {
        return callback;
    }
}
