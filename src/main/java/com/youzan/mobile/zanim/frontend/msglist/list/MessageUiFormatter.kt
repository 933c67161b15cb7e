/*
 * Prepares a conversation entry for the list: it sets a relative time string, appends a thumbnail
 * query to the avatar once, and replaces the content with a preview chosen by message type. The
 * card_text, faq and hight_persistnotice types carry JSON, which is parsed with the shared Gson
 * instance; extractNoticeText handles the last of these. The same item is changed in place and
 * returned.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.image.TimeFormatter
import com.youzan.mobile.zanim.model.message.MessageFAQ
import com.youzan.mobile.zanim.model.message.MessageHightPersistNotice
import com.youzan.mobile.zanim.model.message.MessageModifyOrder

fun formatForUI(item: MessageItemEntity): MessageItemEntity {
    // 格式化时间
    item.lastMessageTimeString = TimeFormatter.formatRelativeDate(item.lastMessageTimeLong)

    // 头像url追加缩略图参数
    item.avatar?.apply {
        // The contains check stops a repeated call from appending the parameter twice; a null
        // avatar is left as it is.
        if (!contains("imageView2/2/w/80/h/80")) {
            item.avatar = this + "?imageView2/2/w/80/h/80"
        }
    }

    // 处理content
    item.content = when (item.msgType) {
        "text", "persistnotice" ->
            item.content ?: ""
        "coupon" -> "[优惠券]"
        "sourcecard" -> ""
        "miniprogrampage" -> "[小程序卡片]"
        "news" -> "[图文]"
        "guess" -> "[猜你喜欢]"
        "image" -> "[图片]"
        "video" -> "[视频]"
        "order_detail" -> "[订单查询]"
        "evaluation", "evaluation_miniprogrampage" -> "[客服满意度评价]"
        "check_order" -> "[核对订单信息]"
        "linkcard" -> "[微信二维码名片]"
        "voice" -> "[语音]"
        "card_text" -> {
            val contentString = item.content ?: ""
            val isModifyAddress: Boolean
            // The content is a JSON object, and only its isUpdateAddress flag picks between the
            // two labels.
            ImFactory.instance.gson.fromJson<MessageModifyOrder>(contentString, object : TypeToken<MessageModifyOrder>() {
            }.type).run {
                isModifyAddress = isUpdateAddress
            }
            if (isModifyAddress) "[申请修改订单信息]" else "[订单信息已修改]"
        }
        "card_list" -> "[为你推荐]"
        "faq" -> {
            val contentString = item.content ?: ""
            // Read once, so every FAQ entry is formatted for the same viewer role.
            val isUser = ImFactory.instance.isUser
            ImFactory.instance.gson.fromJson<MessageFAQ>(contentString, object : TypeToken<MessageFAQ>() {
            }.type).run {
                mutableListOf<String>().apply {
                    faqItems.forEach {
                        if (isUser) {
                            add(".${it.title}") //买家视角使用点进行换行组合
                        } else {
                            add("·[回复${it.keyword}]${it.title}") //美工视角使用带关键字的列表
                        }
                    }
                }.run {
                    // Entries are joined with no separator, so titles A and B seen by a buyer give
                    // ".A.B"; reduce throws on an empty list, which is why isEmpty is checked
                    // first.
                    if (isEmpty()) "" else reduce { acc, s -> acc + s }
                }
            }
        }
        "card" -> "[商品卡片]"
        "petty_cash_payment" -> "[小额打款]"
        "hight_persistnotice" -> extractNoticeText(item.content ?: "")
        else -> "[未知类型消息]"
    }

    return item
}


/**
 * 取高亮常驻通知中第一段的普通文本，没有文本时返回空串
 */
fun extractNoticeText(normalTextJson: String?): String {
    var simpleText = ""
    // A null argument is parsed as an empty string.
    val messageNotice = ImFactory.instance.gson.fromJson<MessageHightPersistNotice>(normalTextJson ?: "", object : com.google.gson.reflect.TypeToken<MessageHightPersistNotice>() {}.type)
    // Only normalText of the first entry is used; a null texts list, an empty list or a null
    // normalText all leave the result empty.
    messageNotice.texts?.apply {
        if (this.isNotEmpty()) {
            simpleText = this[0].normalText ?: ""
        }
    }
    return simpleText
}
