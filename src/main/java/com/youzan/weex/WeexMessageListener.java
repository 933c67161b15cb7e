package com.youzan.weex;

import android.view.View;

/**
 * 外界对Weex渲染事件的监听
 */
public interface WeexMessageListener {
    /**
     * 普通的提示消息
     *
     * @param message
     */
    void onMessage(String message);

    /**
     * 业务错误消息
     *
     * @param msg
     * @param errorCode
     */
    void onMessageWithCode(String msg, int errorCode);

    /**
     * 关于javascript代码的详细错误消息
     *
     * @param detail
     * @param errorCode
     * @param operation
     */
    void onMessageWithDetail(String detail, int errorCode, String operation);

    /**
     * Warning消息
     *
     * @param message
     */
    void onWarning(String message);

    /**
     * 与View相关的消息
     * @param view
     * @param message
     */
    void onViewMessage(View view, String message);
}
