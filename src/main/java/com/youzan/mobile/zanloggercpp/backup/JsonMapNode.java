/*
 * Turns a map of named JsonProvider children into a JSONObject, asking each child for its value.
 */
package com.youzan.mobile.zanloggercpp.backup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a json object from its named children.
 */
public class JsonMapNode implements JsonProvider {

    private Map<String, JsonProvider> children = new HashMap<>();

    @Override
    public Object toJsonValue() {
        return this.toJson();
    }

    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        // Iterates a HashMap, so key order in the result is unspecified.
        for (Map.Entry<String, JsonProvider> item : children.entrySet()) {
            String key = item.getKey();
            JsonProvider value = item.getValue();
            try {
                // A child whose value put rejects is left out with no report.
                jo.put(key, value.toJsonValue());
            } catch (JSONException e) {
            }
        }
        return jo;
    }
}
