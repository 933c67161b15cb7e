/*
 * Callbacks for the two buttons of an AppSettingsDialog.
 */
package com.youzan.mobile.zanpermissions;

public interface DialogResultListener {

    /**
     * 点击取消按钮
     */
    void onCancel();


    /**
     * 点击确定按钮，已打开应用设置
     */
    void onOpenSettings();
}
