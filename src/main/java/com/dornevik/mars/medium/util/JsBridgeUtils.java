/*
 * Builds "javascript:" URL strings that fire events on the page's window.YouzanJSBridge.trigger,
 * or call a named callback, for a WebView to load. Free-text values pass through jsString, which
 * turns them into double-quoted JSON string literals so quotes and backslashes inside them cannot
 * end the script early. The user-info script bundles the current user's profile and tokens.
 */
package com.dornevik.mars.medium.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.dornevik.mars.business.account.User;
import com.dornevik.mars.medium.account.UserManager;

public class JsBridgeUtils {

    public static String getUserInfoReadyScript() {
        String script = "";
        User user = UserManager.getUser();
        // With no signed-in user the result is "", so callers need to treat an empty script as
        // nothing to run.
        if (user != null) {
            JsonObject retObj = new JsonObject();
            retObj.addProperty("telephone", user.getAccount());
            retObj.addProperty("user_id", user.getAccount());
            retObj.addProperty("avatar", user.getAvatar());
            retObj.addProperty("nick_name", user.getNickName());
            retObj.addProperty("gender", user.getGender());
            retObj.addProperty("getByToken", true);
            retObj.addProperty("token", UserManager.getAccessToken());
            retObj.addProperty("session_id", UserManager.getRefreshToken());
            // The JSON object is inserted unquoted, so the page receives an object, not a string.
            script = String.format("%s:%s('%s', %s);", "javascript", "window.YouzanJSBridge.trigger", "userInfoReady", JsonUtils.toJson(retObj));
        }

        return script;
    }

    public static String getSubmitScript(String params) {
        return String.format("%s:%s('%s', %s);", "javascript", "window.YouzanJSBridge.trigger", "onSubmit", jsString(params));
    }

    private static String jsString(String value) {
        // String.valueOf turns a null value into the text "null", so the page receives the string
        // "null" instead of a null value.
        return new JsonPrimitive(String.valueOf(value)).toString();
    }

    public static String getUserInfoFailScript() {
        return String.format("%s:%s('%s');", "javascript", "window.YouzanJSBridge.trigger", "userInfoFail");
    }

    public static String getCloseModalScript() {
        return String.format("%s:%s('%s');", "javascript", "window.YouzanJSBridge.trigger", "closeModal");
    }

    public static String getShareDataScript(String shareData) {
        return String.format("%s:%s('%s', %s);", "javascript", "window.YouzanJSBridge.trigger", "shareData", jsString(shareData));
    }

    public static String getWxAddToCardFinishScript() {
        return String.format("%s:%s('%s');", "javascript", "window.YouzanJSBridge.trigger", "WXAddToCardPackageFinish");
    }

    public static String getCallbackScript(int code, int retCode, String funcName, String msg) {
        // funcName is placed into the script as given, without quoting. code 0, retCode 1 and msg
        // "ok" give "javascript:cb({'code': 0, 'retCode': 1, 'msg': "ok"});" when funcName is
        // "cb".
        return String.format("%s:%s({'code': %s, 'retCode': %s, 'msg': %s});", "javascript", funcName, code, retCode, jsString(msg));
    }

    public static String getCurrentPositionScript(double lat, double lng) {
        JsonObject latLng = new JsonObject();
        latLng.addProperty("lat", lat);
        latLng.addProperty("lng", lng);

        // The JSON is wrapped in single quotes, so the page gets a string: lat 31.2 and lng 121.4
        // give '{"lat":31.2,"lng":121.4}'.
        return String.format("%s:%s('%s', '%s');",
                "javascript", "window.YouzanJSBridge.trigger", "getAppCurrentPosition",
                JsonUtils.toJson(latLng));
    }

    public static String getTriggerScript(String event, String params) {
        // Both the event name and its params are passed as JSON strings.
        return String.format("%s:%s(%s, %s);", "javascript", "window.YouzanJSBridge.trigger", jsString(event), jsString(params));
    }

    public static String getCreateCommentScript(String params) {
        return String.format("%s:%s('%s', %s);", "javascript", "window.YouzanJSBridge.trigger", "create-comment-event", jsString(params));
    }
}
