package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity2

/**
 * Self mini program evaluation item factory.
 *
 * @param onEvaluateClick The adapter function.
 * @constructor
 */
class MiniProgramEvaluationSelfItemFactory(onEvaluateClick: ((MessageEntity2) -> Unit)? = null)
    : MiniProgramEvaluationItemFactory(onEvaluateClick) {

    /**
     * This selects the self layout; the click handler defaults to null.
     */
    override fun isSelf(): Boolean = true
}
