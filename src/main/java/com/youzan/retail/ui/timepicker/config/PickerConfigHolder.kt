/*
 * Shares one PickerConfig made by createDefault through a static field; every caller reads and
 * changes that same instance.
 */
package com.youzan.retail.ui.timepicker.config

class PickerConfigHolder {

    private object SingletonHolder {
        val config = PickerConfig.createDefault()
    }

    companion object {
        /**
         * 单例启动配置
         */
        @JvmField
        val sharedConfig: PickerConfig = SingletonHolder.config
    }

}
