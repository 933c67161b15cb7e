package com.youzan.jsbridge.method;

import com.youzan.jsbridge.param.JsParamValue;

import java.util.Map;

/**
 * A bridge call from the page: the method name, its parameters by name and the page's callback id.
 */
public class JsMethod {

    private final String name;
    private final Map<String, JsParamValue> params;
    private final String callback;

    public JsMethod(String name, Map<String, JsParamValue> params, String callback) {
        this.name = name;
        this.params = params;
        this.callback = callback;
    }

    public String getName() {
        return name;
    }

    public Map<String, JsParamValue> getParams() {
        return params;
    }

    public String getCallback() {
        return callback;
    }
}
