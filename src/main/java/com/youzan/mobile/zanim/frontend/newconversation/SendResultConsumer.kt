/*
 * Success consumer for a send. It logs the reply as JSON, records a send-click event, then
 * rewrites the entry matching requestId with the reply's id and extra and sets deliveryState 1.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log
import com.google.gson.Gson
import com.youzan.mobile.zanim.ZimEventNames
import com.youzan.mobile.zanim.createParams
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.sendEvent
import io.reactivex.functions.Consumer

class SendResultConsumer(private val presenter: DkfConversationPresenter,
                         private val msgType: String,
                         private val requestId: String,
                         private val message: Message)
    : Consumer<Message> {
    override fun accept(t: Message) {
        onSent(t)
    }

    private fun onSent(response: Message) {
        // Gson serialises the whole reply just for this debug log line.
        Log.d("sendMediaMessage", "subscribe ${Gson().toJson(response)}")
        presenter.app.sendEvent(ZimEventNames.messageSendClick,
                createParams("msgtype", msgType))
        presenter.dataSource?.replaceMessage(
                { it.message.requestId == requestId },
                {
                    Log.d("sendMediaMessage", "subscribe copy")
                    // Unlike RiskCheckedSender, this copies no risk fields from the reply, only
                    // its id and extra.
                    it.copy(message = message.copy(id = response.id,
                            extra = response.extra),
                            deliveryState = 1)
                })
    }

}
