package com.youzan.mobile.weexmodule.entity;

import android.support.annotation.Keep;

import java.util.Map;

import lombok.Data;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString.
 */
@Data
@Keep
public class BaseResult {
  private boolean success = true;

  private String message = "";

  private String requestId;

  private Map<String, Object> errorData;

  @SuppressWarnings("unchecked")
  public <R extends BaseResult> R setErrorMessage(int errorCode, String errorMessage) {
    this.success = false;
    this.message = errorMessage;

    return (R) this;
  }
}
