/*
 * Applies ConversationEvents to a DkfConversationFragment. Id 1 replaces a shown message with an
 * updated copy, id 2 puts a text message back into the input box, and id 3 passes a coupon to the
 * presenter. Events that arrive while the fragment is not attached are ignored, and unknown ids do
 * nothing.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.CouponItem
import com.youzan.mobile.zanim.image.KeyboardUtils
import com.youzan.mobile.zanim.model.Message

/**
 * 会话事件处理器，方便对会话事件进行统一处理
 */
object ConversationEventHandler {

    /**
     * 主要处理事情：
     * 1. 处理撤回事件
     * 2. 处理重新编辑事件
     */
    fun handleEvent(host: DkfConversationFragment, event: ConversationEvent) {

        if (host.isDetached || host.isRemoving || !host.isAdded) {
            return //Fragment不存在时直接跳过处理
        }

        when (event.eventId) {

            //消息撤回
            1 -> {
                // eventParams must be a Message here; anything else makes the cast throw.
                val message = event.eventParams as Message
                // Replaces the list item whose message id matches with a copy that holds the new
                // message; if dataSource is null, nothing changes.
                host.presenter.dataSource?.replaceMessage({
                    it.message.id == message.id
                }, {
                    it.copy(message = message)
                })
            }

            //重新编辑
            2 -> {
                if (event.eventParams != null) {
                    val message = event.eventParams as Message
                    //只可以重新编辑文本消息
                    if (message.type == "text" && !host.isExpireLayoutVisible()) {
                        host.editText.setText(message.content)
                        // Moves the cursor to the end of the restored text, e.g. after character 5
                        // for "hello".
                        host.editText.setSelection(message.content.length)
                        KeyboardUtils.showKeyboard(host.editText)
                    }
                }
            }

            //显示优惠券
            3 -> {
                if (event.eventParams != null) {
                    val item: CouponItem = event.eventParams as CouponItem
                    host.presenter.receiveCoupon(item)
                }
            }

        }

    }

}
