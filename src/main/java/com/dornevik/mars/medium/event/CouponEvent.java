/*
 * Wraps a Gson JsonObject of parameters in a public, mutable field.
 */
package com.dornevik.mars.medium.event;

import com.google.gson.JsonObject;

public class CouponEvent {
    public JsonObject params;
    public CouponEvent(JsonObject params) {
        this.params = params;
    }
}
