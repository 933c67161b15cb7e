package com.youzan.mobile.analytics.adapter.td;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {

    public static final class string {
        public static final int app_name = 2131296472;
    }
}
