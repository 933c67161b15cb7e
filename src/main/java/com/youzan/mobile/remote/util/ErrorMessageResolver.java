package com.youzan.mobile.remote.util;

import com.youzan.mobile.remote.response.ApiException;

/**
 * The text shown for an API error: its message, else its code.
 */
public class ErrorMessageResolver {

    public static String resolve(ApiException e) {
        String message = e.getMessage();
        return message == null || message.length() == 0 ? String.valueOf(e.code) : message;
    }
}
