package com.youzan.weex;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.youzan.zcpconfig.ZCPLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parse and serialize failures are logged through ZCPLogger and never thrown. The first three
 * methods return null on failure.
 */
public class JsonUtils {
    /**
     * 将Json字符串转成JSONObject
     *
     * @param json Json字符串
     * @return 解析后的JSONObject对象
     */
    public static JSONObject parseJsonObject(String json) {
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            ZCPLogger.logException(e);
        }
        return null;
    }

    /**
     * 将Json字符串转成List对象
     *
     * @param json  Json字符串
     * @param clazz 转化后List内元素的类型
     * @param <T>   List内元素的类型
     * @return 解析后的List对象集合
     */
    public static <T> List<T> parseJsonArray(String json, Class<T> clazz) {
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            ZCPLogger.logException(e);
        }
        return null;
    }

    /**
     * 将对象转成Json字符串
     *
     * @param json
     * @return
     */
    public static String toJsonString(Object json) {
        try {
            // toJSONString is the static method inherited from JSON, so it serializes any object,
            // not only arrays.
            return JSONArray.toJSONString(json);
        } catch (Exception e) {
            ZCPLogger.logException(e);
        }
        return null;
    }

    /**
     * 将Json字符串转成Map对象
     *
     * @param json Json字符串
     * @return 解析后的Map对象
     */
    public static Map<String, Object> parseMap(String json) {
        // parseMap never returns null. Null or empty input, or input that does not parse to an
        // object, yields this empty HashMap.
        Map<String, Object> map = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = parseJsonObject(json);
                if (jsonObject != null) {
                    // On success the caller receives the map taken from the JSONObject, not the
                    // HashMap created above.
                    map = jsonObject.getInnerMap();
                }
            }
        } catch (Exception e) {
            // parseJsonObject already catches its own parse errors, so this mainly guards
            // getInnerMap.
            ZCPLogger.logException(e);
        }
        return map;
    }
}
