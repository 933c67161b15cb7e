/*
 * Handles the server's reply to a sent message. It records a send-click analytics event, then
 * rewrites the pending entry whose requestId matches. The rewrite merges the reply's id, extra and
 * risk-check fields into the original message and sets deliveryState 1.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.ZimEventNames
import com.youzan.mobile.zanim.createParams
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.sendEvent
import io.reactivex.functions.Consumer

class RiskCheckedSender(private val presenter: DkfConversationPresenter,
                        private val msgType: String,
                        private val messageId: String,
                        private val message: Message)
    : Consumer<Message> {
    override fun accept(t: Message) {
        onRiskChecked(t)
    }

    private fun onRiskChecked(response: Message) {
        // The click event is sent even when the data source is null and no entry gets updated.
        presenter.app.sendEvent(ZimEventNames.messageSendClick,
                createParams("msgtype", msgType))
        presenter.dataSource?.replaceMessage(
                { it.message.requestId == messageId },
                {
                    // Only an explicit true triggers the rejection event, while null or false do
                    // not. Because the check sits inside the transform, it fires only if
                    // replaceMessage invokes that transform.
                    if (response.riskRejected == true) presenter.app.sendEvent(
                            "ZIM_SEND_RISK_REJECTED_MESSAGE",
                            mapOf("content" to response.content,
                                    "userid" to response.userId.toString())
                    )
                    // The stored message is the constructor's original copy with the server fields
                    // merged in, not the reply itself, so fields set locally are kept.
                    it.copy(message = message.copy(id = response.id,
                            extra = response.extra,
                            riskRejected = response.riskRejected,
                            riskReason = response.riskReason),
                            deliveryState = 1)
                })
    }

}
