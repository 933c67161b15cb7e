package com.youzan.mobile.weexmodule.entity;

import android.support.annotation.Keep;

import java.util.Map;

import lombok.Data;

/**
 * Lombok's processor would generate the accessors of @Data; the build runs no annotation
 * processor, so the ones used (fastjson reads the getters, ResultJson calls the setters) are
 * written out.
 */
@Data
@Keep
public class BaseResult {
  private boolean success = true;

  private String message = "";

  private String requestId;

  private Map<String, Object> errorData;

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getRequestId() {
    return requestId;
  }

  public Map<String, Object> getErrorData() {
    return errorData;
  }

  @SuppressWarnings("unchecked")
  public <R extends BaseResult> R setErrorMessage(int errorCode, String errorMessage) {
    this.success = false;
    this.message = errorMessage;

    return (R) this;
  }
}
