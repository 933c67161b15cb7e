/*
 * Holds process-wide dialog defaults in one object: text styling for title, content and both
 * buttons, an extra config, cancelability, an overriding style, a global callback and an
 * auto-dismiss flag. YzBaseDialog reads these getters when a dialog is constructed and shown. Only
 * getters are exposed and nothing here writes the fields, so they keep their declared initial
 * values.
 */
package com.youzan.retail.ui.dialog.utils

import com.youzan.retail.ui.dialog.listener.DialogCallback

/**
 * 全局Dialog默认配置
 */
object GlobalDialogConfig {

    /**
     * 全局Dialog样式定制
     */
    private var defaultTitleInfo: YzDialogTextInfo? = null
    private var defaultContentInfo: YzDialogTextInfo? = null
    private var defaultNegativeInfo: YzDialogTextInfo? = null
    private var defaultPositiveInfo: YzDialogTextInfo? = null
    private var config: DialogConfig? = null
    private var cancelable = true // 全局dialog是否可取消
    private var defaultStyle: Int = 0 // 全局统一style，非0时覆盖各Dialog的style
    /**
     * Receives onBeforeShow and onShown for shows started through YzBaseDialog, and onDismissed
     * when such a dialog is dismissed.
     */
    private var globalCallback: DialogCallback? = null

    private var autoDismiss = true

    fun getDefaultTitleInfo(): YzDialogTextInfo? {
        return defaultTitleInfo
    }

    fun getDefaultContentInfo(): YzDialogTextInfo? {
        return defaultContentInfo
    }

    fun getDefaultPositiveInfo(): YzDialogTextInfo? {
        return defaultPositiveInfo
    }

    fun getDefaultNegativeInfo(): YzDialogTextInfo? {
        return defaultNegativeInfo
    }

    fun getConfig(): DialogConfig? {
        return config
    }

    /**
     * Consulted only when a dialog's own cancelable state is still null at show time.
     */
    fun getCancelable(): Boolean {
        return cancelable
    }

    fun getDefaultStyle(): Int {
        return defaultStyle
    }

    fun getGlobalCallback(): DialogCallback? {
        return globalCallback
    }

    fun isAutoDismiss(): Boolean {
        return autoDismiss
    }
}
