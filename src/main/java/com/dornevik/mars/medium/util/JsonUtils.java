/*
 * JSON conversion helpers. A shared Gson instance maps Java fields to snake_case keys and reads
 * and writes dates in one fixed pattern. Separate helpers turn org.json objects and arrays into
 * plain Maps and Lists, recursing through nested values. A JSON array can also be read as a typed
 * list.
 */
package com.dornevik.mars.medium.util;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    private static final String TAG = JsonUtils.class.getSimpleName();
    private static Gson gson;

    static {
        // With LOWER_CASE_WITH_UNDERSCORES, a field named nickName reads and writes the key
        // "nick_name".
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ")
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static HashMap<String, String> fromJsonToMap(String json) {
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        return JsonUtils.fromJson(json, type);
    }

    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<String, Object>();

        Iterator keysIter = json.keys();
        while (keysIter.hasNext()) {
            String key = (String) keysIter.next();
            // Nested values are converted recursively, so the map holds only Maps, Lists, nulls
            // and leaf values.
            retMap.put(key, convertJsonValue(json.get(key)));
        }

        return retMap;
    }

    public static List jsonArrayToList(JSONArray json) throws JSONException {
        List retList = new ArrayList();

        for (int i = 0; i < json.length(); i++) {
            retList.add(convertJsonValue(json.get(i)));
        }

        return retList;
    }

    private static Object convertJsonValue(Object value) throws JSONException {
        // JSONObject.NULL is replaced by a real null so callers never see the org.json sentinel.
        if (value == JSONObject.NULL) {
            return null;
        }

        if (value instanceof JSONObject) {
            return jsonToMap((JSONObject) value);
        }

        if (value instanceof JSONArray) {
            return jsonArrayToList((JSONArray) value);
        }

        return value;
    }


    public static String toJson(Object obj) {
        if (obj == null) {
            // A null object gives "" rather than the JSON text "null".
            return "";
        }

        return gson.toJson(obj);
    }

    public static <T> List<T> fromJsonToList(String json, Class<T> clazz) {
        return JsonUtils.fromJsonArray(fromJson(json, JsonArray.class), clazz);
    }

    public static <T> List<T> fromJsonArray(JsonArray jsonArray, Class<T> clazz) {
        // A missing array gives an empty list, never null.
        if (jsonArray == null || "null".equals(jsonArray.toString())) {
            return new ArrayList<T>();
        }

        List<T> list = new ArrayList<T>(jsonArray.size());
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonElement jsonElement = jsonArray.get(i);
            list.add(gson.fromJson(jsonElement, clazz));
        }

        return list;
    }

    public static String mapToJson(Map<String, String> map) {
        // A fresh Gson without the snake_case policy; complex-key serialization writes maps with
        // non-string keys as arrays of pairs.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        return gson.toJson(map);
    }
}
