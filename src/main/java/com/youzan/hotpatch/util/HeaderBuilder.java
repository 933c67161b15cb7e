package com.youzan.hotpatch.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Request headers from the patch tags; tags without a value are left out (a header needs one).
 */
public class HeaderBuilder {

    public static Map<String, String> build(Map<String, String> tags) {
        Map<String, String> headers = new HashMap<>();
        if (tags != null) {
            for (Map.Entry<String, String> entry : tags.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return headers;
    }
}
