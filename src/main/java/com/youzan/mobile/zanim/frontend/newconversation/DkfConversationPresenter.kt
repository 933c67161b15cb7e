package com.youzan.mobile.zanim.frontend.newconversation

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.youzan.mobile.connect.base.role.BroadcastEvent
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.core.ImDelegate
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity2
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationEntranceResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationIsAutoResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.UpdateResponse
import com.youzan.mobile.zanim.frontend.summary.remote.SettingsResponse
import com.youzan.mobile.zanim.frontend.summary.remote.SummaryInfoResponse
import com.youzan.mobile.zanim.frontend.transfer.Admin
import com.youzan.mobile.zanim.model.Message2
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import retrofit2.Response

class DkfConversationPresenter(val context: Context) {

    /**
     * Matches entries by requestId alone, so a resent message with the same requestId counts as
     * the same entry.
     */
    fun Message2.equalMessageEntity2(): (MessageEntity2) -> Boolean {
        return {it.message.requestId == this.requestId}

    }

    /**
     * Replaces the whole meta map instead of merging into it. The other fields carry over through
     * copy().
     */
    fun metaMapper(metaMap: Map<String, Any>): (MessageEntity2) -> MessageEntity2 {
        return {oldMessage ->
            oldMessage.copy(
                meta = metaMap
            )
        }
    }

    fun String.equalRequestId(): (MessageEntity2) -> Boolean {
        return {it.message.requestId == this}
    }


    /**
     * Only deliveryState changes, to 2. Every other field is copied unchanged.
     */
    fun statusMapper(): (MessageEntity2) -> MessageEntity2 {

        return { oldMessage ->
            oldMessage.copy(
                deliveryState = 2
            )
        }
    }

    fun dealError(): Consumer<Throwable> {
        return object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
            }
        }
    }

    /**
     * Reports the error on the UI thread of the presenter's context.
     */
    fun showError(): Consumer<Throwable> {
        return Consumer { e ->
            org.jetbrains.anko.a_2.a(context) {
                Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    fun statusFilter(): Predicate<BroadcastEvent> {
        // Passes only the CONNECTING_TO_CONNECTED event, so each reconnect triggers it once and
        // other state changes are dropped.
        return Predicate<BroadcastEvent> { broadcastEvent -> broadcastEvent == BroadcastEvent.CONNECTING_TO_CONNECTED }
    }

    fun mapSettingStatus(): Function<SettingsResponse, SettingsResponse.Settings2> {
        return Function<SettingsResponse, SettingsResponse.Settings2> { settingResponse -> settingResponse.response }
    }

    /**
     * The config is read when the lambda runs, not when it is built. A null or empty avatar gives
     * "". Otherwise the suffix is appended, e.g. "a.png" becomes "a.png?imageView2/2/w/80/h/80".
     */
    fun avatarDefault(): () -> String {
        return {if (TextUtils.isEmpty(ZanIMManager.imConfig.account.avatar)) "" else ZanIMManager.imConfig.account.avatar + "?imageView2/2/w/80/h/80"}
    }

    /**
     * The delegate is looked up on every call, so a later change to the config is picked up.
     */
    fun imDelegate(): () -> ImDelegate {
        return { ZanIMManager.imConfig.delegate }
    }

    /**
     * Throws when the list is empty or has more than one admin, which ends the stream with that
     * message. Exactly one admin lets it continue. A null list throws from the !! check.
     */
    fun checkAdmin(): Consumer<List<Admin>> {
        return object : Consumer<List<Admin>> {
            override fun accept(t: List<Admin>?) {
                when {
                    t!!.isEmpty() -> throw Throwable("你当前没有接待该客户，无法转接")
                    t.size == 1 -> Unit
                    else -> throw Throwable("该客户被多人接待，无法转接")
                }
            }
        }
    }

    /**
     * Uses the context passed in, not the presenter's, and shows the toast on whatever thread
     * calls it.
     */
    fun makeErrorConsumerWithContext(context: Context): Consumer<Throwable> {
        return object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                Toast.makeText(context, t.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    fun mapIsAccepted(): Function<EvaluationIsAutoResponse, Boolean> {
        // Every response maps to true, whatever it contains.
        return Function<EvaluationIsAutoResponse, Boolean> {
            true
        }
    }

    fun isEntranceEnabled(): Predicate<EvaluationEntranceResponse> {

        return Predicate<EvaluationEntranceResponse> { evaluationEntranceResponse ->
            evaluationEntranceResponse.isEnabled
        }
    }


    /**
     * Ignores its argument and runs the receiving lambda.
     */
    fun (() -> Unit).later(): Consumer<io.reactivex.a.c_2> {
        return object : Consumer<io.reactivex.a.c_2> {
            override fun accept(t: io.reactivex.a.c_2) {
                this@later()
            }
        }
    }

    fun (() -> Unit).toAction(): Action {
        return Action { this@toAction() }
    }

    fun hasTwoInviteTypes(): Predicate<EvaluationIsAutoResponse> {
        return Predicate<EvaluationIsAutoResponse> {
            // Run this check before closed(), which reads items[0] and items[1] without a bounds
            // check.
            it.response.items.size == 2
        }
    }

    fun closed(): Predicate<EvaluationIsAutoResponse> {
        return Predicate<EvaluationIsAutoResponse> {
            // Passes when at least one of the first two items has isClose false. With fewer than
            // two items this throws IndexOutOfBoundsException.
            !it.response.items[0].isClose || !it.response.items[1].isClose
        }
    }

    fun notAuto(): Predicate<EvaluationIsAutoResponse> {
        return Predicate<EvaluationIsAutoResponse> {
            !it.response.isAuto
        }
    }

    fun getResponse(): Function<Response<UpdateResponse>, UpdateResponse?> {
        return Function<Response<UpdateResponse>, UpdateResponse?> {
            // Retrofit returns a null body for unsuccessful responses.
            it.body()
        }
    }

    fun log1(): Consumer<Throwable> {

        return Consumer<Throwable> { t ->
            Log.e("token", t.message)
        }
    }

    fun getInfo(): Function<SummaryInfoResponse, SummaryInfoResponse.Info> {
        return Function<SummaryInfoResponse, SummaryInfoResponse.Info> {
            it.response
        }
    }

    fun getInfoDetail(): Function<SettingsResponse, SettingsResponse.Settings2> {
        return Function<SettingsResponse, SettingsResponse.Settings2> {
            it.response
        }
    }

    fun errorLogger(): Consumer<Throwable> {
        return object : Consumer<Throwable> {
            override fun accept(t: Throwable?) {
            }
        }
    }

    fun revokeMessageFailedConsumer(): Consumer<Throwable> {
        return object : Consumer<Throwable> {
            override fun accept(t: Throwable?) {
            }
        }
    }

    fun ignoreResult(): Consumer<Map<String, Any>> {
        return object : Consumer<Map<String, Any>> {
            override fun accept(t: Map<String, Any>?) {
            }
        }
    }
}
