/*
 * Turns a chat message's raw content string into a typed object and stores it in the entity's meta
 * map, choosing the parser by the message's type string. A table built once maps each known type
 * to a RegisterItem. The item either names a class or generic type for Gson to decode, or points
 * at one of the nested handler objects for content that needs custom parsing. handleMessage looks
 * up the entry and dispatches to it, and types missing from the table fall back to a generic JSON
 * tree. All decoding shares the one Gson instance taken from Factory.
 */
package com.youzan.mobile.zanim.frontend.conversation.messagetype

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.frontend.MarkdownParser
import com.youzan.mobile.zanim.frontend.conversation.remote.response.CouponItem
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationConfigResponse
import com.youzan.mobile.zanim.model.message.MessageCashPayment
import com.youzan.mobile.zanim.model.message.MessageCheckOrder
import com.youzan.mobile.zanim.model.message.MessageFAQ
import com.youzan.mobile.zanim.model.message.MessageGoodsList
import com.youzan.mobile.zanim.model.message.MessageGoodsToSend
import com.youzan.mobile.zanim.model.message.MessageHightPersistNotice
import com.youzan.mobile.zanim.model.message.MessageMiniProgram
import com.youzan.mobile.zanim.model.message.MessageModifyOrder
import com.youzan.mobile.zanim.model.message.MessageMultiCard
import com.youzan.mobile.zanim.model.message.MessageNews
import com.youzan.mobile.zanim.model.message.MessageOrder
import com.youzan.mobile.zanim.model.message.MessageSourceCard
import com.youzan.mobile.zanim.model.message.MessageMedia as MessageVideo
import com.youzan.mobile.zanim.model.message.MiniProgramEvaluation

object MessageTypeRegistry {
    /**
     * Filled once in init and only read afterwards; keys are message type strings matched exactly.
     */
    private val registry = HashMap<String, RegisterItem>()
    val gson: Gson = Factory.get().gson

    init {
        registry["voice"] = RegisterItem(3,
                block = MediaDurationHandler::applyMediaDuration)
        registry["markdown"] = RegisterItem(3,
                block = MarkdownContentHandler::applyMarkdownContent)
        registry["video"] = RegisterItem(3,
                block = VideoContentHandler::applyVideoContent)
        registry["news"] = RegisterItem(3,
                block = NewsContentHandler::applyNewsContent)
        registry["fans_persistnotice"] = RegisterItem(3,
                block = PersistNoticeHandler::applyPersistNotice)
        registry["faq"] = RegisterItem(1, MessageFAQ::class.java)
        registry["hight_persistnotice"] = RegisterItem(1, MessageHightPersistNotice::class.java)
        registry["order_detail"] = RegisterItem(1, MessageOrder::class.java)
        registry["multicard"] = RegisterItem(1, MessageMultiCard::class.java)
        registry["sourcecard"] = RegisterItem(1, MessageSourceCard::class.java)
        registry["miniprogrampage"] = RegisterItem(1, MessageMiniProgram::class.java)
        registry["goods_to_send"] = RegisterItem(1, MessageGoodsToSend::class.java)
        // An anonymous TypeToken subclass keeps the generic arguments that a plain Class would
        // lose, so Gson builds a Map<String, String>; linkcard reuses this shape, just as guess
        // and card_list share MessageGoodsList.
        registry["card"] =
                RegisterItem(1, type = object : TypeToken<Map<String, String>>() {}.type)
        registry["linkcard"] =
                RegisterItem(1, type = object : TypeToken<Map<String, String>>() {}.type)
        registry["evaluation"] =
                RegisterItem(1, EvaluationConfigResponse.EvaluationConfig::class.java)
        registry["evaluation_miniprogrampage"] =
                RegisterItem(1, MiniProgramEvaluation::class.java)
        registry["check_order"] = RegisterItem(1, MessageCheckOrder::class.java)
        registry["card_text"] = RegisterItem(1, MessageModifyOrder::class.java)
        registry["guess"] = RegisterItem(1, MessageGoodsList::class.java)
        registry["card_list"] = RegisterItem(1, MessageGoodsList::class.java)
        registry["petty_cash_payment"] = RegisterItem(1, MessageCashPayment::class.java)
        registry["coupon"] = RegisterItem(1,
                type = object : TypeToken<List<CouponItem>>() {}.type)
    }

    fun handleMessage(messageEntity: MessageEntity) {
        val message = messageEntity.message
        val type = message.type
        Log.d("MessageTypeRegister", "message: ${message.content}")
        val registerItem = registry[type]
        // Unregistered types are still stored as a JsonElement tree, and a parse failure here is
        // only logged, leaving CONTENT_DATA unset.
        if (registerItem == null) {
            try {
                messageEntity.meta["CONTENT_DATA"] = gson.fromJson(message.content,
                        JsonElement::class.java)
            } catch (thr: Throwable) {
                Log.d("ZanIM", thr.message)
            }
            return
        }

        // Any parseType other than 1 or 3 leaves meta untouched; unlike the fallback path,
        // exceptions thrown by Gson or a handler in these branches are not caught and reach the
        // caller.
        when (registerItem.parseType) {
            3 -> {
                // Every parseType 3 entry registered in init supplies a block, which the !!
                // depends on.
                registerItem.block!!.invoke(messageEntity)
            }
            1 -> {
                registerItem.clazz?.run {
                    messageEntity.meta["CONTENT_DATA"] = gson.fromJson(message.content, this)
                }
                // If an item set both clazz and type, this second decode would overwrite the first
                // result; each entry in init sets only one of them.
                registerItem.type?.run {
                    messageEntity.meta["CONTENT_DATA"] = gson.fromJson(message.content, this)
                }
            }
        }
    }

    object MediaDurationHandler {
        fun applyMediaDuration(messageEntity: MessageEntity) {
            val parse = Uri.parse(messageEntity.message.content)
            val fragment = parse.fragment
            if (!TextUtils.isEmpty(fragment)) {
                // For content ending in #d=12.7 the fragment is d=12.7, the text after = parses to
                // 12.7 and toLong truncates it to 12; a non-numeric value leaves MEDIA_DURATION
                // unset.
                fragment.split("=")[1].toDoubleOrNull()?.toLong()?.run {
                    messageEntity.meta["MEDIA_DURATION"] = this
                }
            }
        }
    }

    object MarkdownContentHandler {
        fun applyMarkdownContent(messageEntity: MessageEntity) {
            messageEntity.meta["CONTENT_DATA"] = MarkdownParser.parseMessage(messageEntity.message.content)
        }

    }

    object VideoContentHandler {
        fun applyVideoContent(messageEntity: MessageEntity) {
            // Content that does not start with { gets no CONTENT_DATA at all.
            if (messageEntity.message.content.startsWith("{")) {
                messageEntity.meta["CONTENT_DATA"] = gson.fromJson(messageEntity.message.content, MessageVideo::class.java)
            }
        }
    }

    object NewsContentHandler {
        fun applyNewsContent(messageEntity: MessageEntity) {
            // A leading { means a single JSON object; any other content is decoded as a list, and
            // only its first element is kept as CONTENT_DATA.
            if (messageEntity.message.content.startsWith("{")) {
                val news = gson.fromJson<MessageNews>(messageEntity.message.content, NewsTypeToken().type)
                messageEntity.meta["CONTENT_DATA"] = news
            } else {
                val news = gson.fromJson<List<MessageNews>>(messageEntity.message.content, NewsListTypeToken().type)
                messageEntity.meta["CONTENT_DATA"] = news[0]
            }
        }

        class NewsTypeToken : TypeToken<MessageNews>()
        class NewsListTypeToken : TypeToken<List<MessageNews>>()
    }

    object PersistNoticeHandler {
        fun applyPersistNotice(messageEntity: MessageEntity) {
            val hightPersistNotice = messageEntity.message.content.run {
                // Plain notice text becomes a one-item rich text list with empty strings for the
                // other fields, so the result has the same MessageHightPersistNotice type that
                // hight_persistnotice decodes to.
                MessageHightPersistNotice("", listOf(MessageHightPersistNotice.RichTextItem(this, "")))
            }
            messageEntity.meta["CONTENT_DATA"] = hightPersistNotice
        }
    }
}
