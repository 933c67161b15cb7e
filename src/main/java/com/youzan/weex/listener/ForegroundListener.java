package com.youzan.weex.listener;

/**
 * Told when the debug server reports a new bundle, so the page reloads.
 */
public interface ForegroundListener {

    void onForeground();
}
