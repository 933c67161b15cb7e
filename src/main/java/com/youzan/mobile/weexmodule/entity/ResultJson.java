/*
 * Builds the success and failure results returned to weex callers: each factory fills a
 * PlainResult through build, then round-trips it through a fastjson string, so the caller gets a
 * JSONObject whose keys come from the result's getters.
 */
package com.youzan.mobile.weexmodule.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ResultJson {

  public static JSONObject success() {
    return success(null, null);
  }

  public static <T> JSONObject success(T data) {
    return success(data, null);
  }

  public static <T> JSONObject success(T data, String message) {
    PlainResult result = build(true, data, message);

    return JSON.parseObject(JSON.toJSONString(result));
  }

  public static JSONObject failure() {
    return failure(null, null);
  }

  public static JSONObject failure(String message) {
    return failure(null, message);
  }

  public static <T> JSONObject failure(T data, String message) {
    PlainResult result = build(false, data, message);

    return JSON.parseObject(JSON.toJSONString(result));
  }

  public static <T> PlainResult<T> build(boolean success, T data, String message) {
    PlainResult<T> result = new PlainResult<>();
    result.setSuccess(success);
    result.setData(data);
    // A null message becomes an empty string, so the serialized result always carries a message.
    result.setMessage(message == null ? "" : message);

    return result;
  }
}
