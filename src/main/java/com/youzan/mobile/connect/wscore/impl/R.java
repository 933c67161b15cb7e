package com.youzan.mobile.connect.wscore.impl;

public final class R {
}
