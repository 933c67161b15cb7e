/*
 * Pairs a click action with a per-message enable check and the Context it needs; runAction simply
 * invokes action.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menu

import android.content.Context
import com.youzan.mobile.zanim.model.Message


data class MenuAction(
        /**
         * 权限上下文
         */
        val context: Context,

        val params: Any? = null,

        /**
         * 具体的点击事件处理
         */
        val action: () -> Unit,

        /**
         * 是否允许执行操作
         */
        val enable: (message: Message) -> Boolean
) {
    fun runAction() {
        action()
    }
}
