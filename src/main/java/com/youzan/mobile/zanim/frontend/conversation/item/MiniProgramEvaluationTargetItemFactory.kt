package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

/**
 * Target mini program evaluation item factory.
 *
 * @param onEvaluateClick The adapter function.
 * @constructor
 */
class MiniProgramEvaluationTargetItemFactory(
        onEvaluateClick: ((MessageEntity) -> Unit)? = null
) : MiniProgramEvaluationItemFactory(onEvaluateClick) {

    /**
     * This selects the target layout; the click handler defaults to null, as on the self side.
     */
    override fun isSelf(): Boolean = false
}
