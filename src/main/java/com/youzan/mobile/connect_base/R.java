package com.youzan.mobile.connect_base;

public final class R {
}
