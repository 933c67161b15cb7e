package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

/**
 * Self mini program evaluation item factory.
 *
 * @param onEvaluateClick The adapter function.
 * @constructor
 */
class MiniProgramEvaluationSelfItemFactory(onEvaluateClick: ((MessageEntity) -> Unit)? = null)
    : MiniProgramEvaluationItemFactory(onEvaluateClick) {

    /**
     * This selects the self layout; the click handler defaults to null.
     */
    override fun isSelf(): Boolean = true
}
