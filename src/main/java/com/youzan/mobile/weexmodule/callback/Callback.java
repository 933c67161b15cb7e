package com.youzan.mobile.weexmodule.callback;

/**
 * the callback interface for other android project
 */
public interface Callback {

}
