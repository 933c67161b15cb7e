package com.youzan.retail.ui.dialog.utils

/**
 * Dialog的配置信息
 */
class DialogConfig
