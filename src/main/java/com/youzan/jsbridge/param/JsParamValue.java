package com.youzan.jsbridge.param;

/**
 * One parameter of a bridge call from the page, kept as the text the page sent.
 */
public class JsParamValue {

    private final String value;

    public JsParamValue(String value) {
        this.value = value;
    }

    public String getString() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
