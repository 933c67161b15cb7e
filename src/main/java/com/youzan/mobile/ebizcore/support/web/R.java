package com.youzan.mobile.ebizcore.support.web;

public final class R {

    public static final class string {
        public static final int app_name = 2131296472;
    }
}
