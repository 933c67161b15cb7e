// The app's stand-in server (not the real service): an HTTP answer (status, content type, body).
package com.dornevik.mars.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * One answer. The gateway forms wrap a payload as the app's gateway envelope: {"response": ...} on
 * success, {"error_response": {"code", "msg", "sub_code", "sub_data"}} on failure.
 */
public final class Reply {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final int status;
    final String contentType;
    final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(int status, JsonElement element) {
        return new Reply(status, "application/json; charset=utf-8",
                GSON.toJson(element == null ? JsonNull.INSTANCE : element).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply json(JsonElement element) {
        return json(200, element);
    }

    public static Reply bytes(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body);
    }

    /** {"response": payload} */
    public static Reply gateway(JsonElement payload) {
        JsonObject root = new JsonObject();
        root.add("response", payload == null ? JsonNull.INSTANCE : payload);
        return json(root);
    }

    public static Reply gateway(boolean payload) {
        return gateway(Json.prim(payload));
    }

    public static Reply gateway(Number payload) {
        return gateway(Json.prim(payload));
    }

    public static Reply gateway(String payload) {
        return gateway(Json.prim(payload));
    }

    /** {"error_response": {"code", "msg"}} with HTTP 200, as the gateway answers refused calls. */
    public static Reply gatewayError(int code, String msg) {
        return gatewayError(code, msg, 0, null);
    }

    public static Reply gatewayError(int code, String msg, int subCode, String subData) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("msg", msg);
        error.addProperty("sub_code", subCode);
        error.addProperty("sub_data", subData);
        JsonObject root = new JsonObject();
        root.add("error_response", error);
        return json(root);
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public int status() {
        return status;
    }
}
