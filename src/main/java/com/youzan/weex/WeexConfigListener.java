package com.youzan.weex;

import com.mobile.youzan.zcpconfig.ConfigListener;

/**
 * Weex的配置事件监听器
 */
public interface WeexConfigListener extends ConfigListener {
}
