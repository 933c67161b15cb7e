/*
 * Exposes the app's remote configuration, read through ConfigManager under the "mars-app" name, to
 * Weex scripts. Every method does nothing when the callback is null. The three methods answer in
 * different shapes: the full config comes back as a JSON string, one key's object as a map and one
 * key's array as a list of strings, with "{}" or "[]" strings when the key is missing.
 */
package com.dornevik.mars.medium.weex.module;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dornevik.mars.medium.util.JsonUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.youzan.mobile.config.ConfigManager;

import org.json.JSONObject;

import java.util.Map;

public class MarsConfigModule extends WXModule {

    private static final String TAG = "MarsConfigModule";

    @JSMethod
    public void getAllConfig(JSCallback callback){
        if (callback != null){
            // Gson's element is turned into text and re-parsed as an org.json object so
            // JsonUtils.jsonToMap can convert it. The map is then serialised again, so the script
            // receives a JSON string rather than an object.
            JsonElement config =  ConfigManager.Companion.getInstance().getConfig("mars-app");
            if(config != null) {
                try {
                    JSONObject configJson = new JSONObject(config.toString());

                    Map<String, Object> map = JsonUtils.jsonToMap(configJson);
                    callback.invoke(JsonUtils.toJson(map));
                } catch (Exception e) {
                    // When the config is absent or fails to parse, the stack trace is printed and
                    // the callback is never invoked.
                    e.printStackTrace();
                }
            }

        }
    }

    @JSMethod
    public void getJsonObject(String key, JSCallback callback) {
        if (callback != null) {
            Log.e("jsonObject", "jsonObject = " + String.valueOf(ConfigManager.Companion.getInstance().getConfig("mars-app")));
            JsonObject jsonObject = ConfigManager.Companion.getInstance().getConfigObject("mars-app", key);
            if (jsonObject != null) {
                // A present object is delivered as a map, but a missing one is delivered as the
                // string "{}", so callers must accept both types.
                callback.invoke(JsonUtils.fromJsonToMap(jsonObject.toString()));
            } else {
                callback.invoke("{}");
            }
        }
    }

    @JSMethod
    public void getJsonArray(String key, JSCallback callback) {
        if (callback != null) {
            JsonArray bannersArray = ConfigManager.Companion.getInstance().getConfigArray("mars-app", key);
            if (bannersArray != null) {
                // Array entries are parsed as strings, and a missing key yields the string "[]"
                // rather than an empty list.
                callback.invoke(JsonUtils.fromJsonToList(bannersArray.toString(), String.class));
            } else {
                callback.invoke("[]");
            }
        }
    }

}
