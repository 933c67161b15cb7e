package com.youzan.mobile.imageuploader.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a request, in the order they were put.
 */
public class RequestParams {

    private final Map<String, Object> params = new LinkedHashMap<>();

    public void put(String name, Object value) {
        params.put(name, value);
    }

    public void putAll(Map<String, ?> values) {
        if (values != null) {
            params.putAll(values);
        }
    }

    public void forEach(Visitor visitor) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            visitor.visit(entry.getKey(), entry.getValue());
        }
    }

    public interface Visitor {
        void visit(String name, Object value);
    }
}
