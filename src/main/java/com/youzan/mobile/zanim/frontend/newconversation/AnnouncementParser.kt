/*
 * Turns the announcement entry of the remote config into display text with clickable parts.
 * parseAnnouncement picks the JSON object for the current shop type, or the "other" object when
 * that key is absent, and deserialises it with Gson into an Announcement. It then appends one
 * piece per item to a SpannableStringBuilder, chosen by the item's action type. The result is the
 * entity's enable flag paired with that text, or null when the config or the chosen object is
 * missing or JSON null. Link items hand their click to explodeSpan, which opens the span's URL.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.Log
import android.view.View
import android.widget.Toast
import com.google.gson.Gson
import com.youzan.mobile.zanim.config.AnnouncementConfig
import com.youzan.mobile.zanim.frontend.span.IMURLSpan
import com.youzan.mobile.zanim.frontend.span.NoUnderlineSpan
import com.youzan.mobile.zanim.shopTypeName
import com.youzan.mobile.zanim.util.checkActivityAvailable
import com.youzan.retail.ui.dialog.listener.ButtonListener
import com.youzan.retail.ui.dialog.utils.CommonDialog
import com.youzan.retail.ui.dialog.utils.YzBaseDialog

fun parseAnnouncement(context: Context): Pair<Boolean, CharSequence>? {

    var announcementTextView: Pair<Boolean, CharSequence>? = null
    // announcementTextView is never reassigned, so this early return and the ones below all yield
    // null, meaning there is nothing to show.
    val announcementConfig = AnnouncementConfig.getConfig(AnnouncementConfig.announcementPackage, AnnouncementConfig.conversationConfigName) ?: return announcementTextView
    if (announcementConfig.isJsonNull) {
        return announcementTextView
    }

    Log.d("IMConfigCenter", "parseAnnouncement: $announcementConfig")

    val shopType = shopTypeName
    // Example: with shopTypeName "abc" and config keys "abc" and "other", the "abc" object is
    // used; with only "other" present, that one is used instead.
    val jsonObject = if (announcementConfig.has(shopType)) {
        announcementConfig.getAsJsonObject(shopType)
    } else {
        announcementConfig.getAsJsonObject("other")
    }

    if (jsonObject == null || jsonObject.isJsonNull) {
        return announcementTextView
    }

    val announcementString = SpannableStringBuilder()
    val announcementEntity = Gson().fromJson(jsonObject.toString(), Announcement::class.java)
    // Items keep their order in the final text. "text" items are appended with no span, and an
    // unknown actionType adds nothing.
    announcementEntity.items.forEach {
        when (it.actionType) {
            "link" -> {
                val linkSpan = SpannableString(it.text)
                val span = IMURLSpan(it.text)
                // The click listener is built from this same span, so clicking the link opens that
                // span's url.
                span.setClickListener(explodeSpan(span, announcementString, context))
                linkSpan.setSpan(span, 0, linkSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                announcementString.append(linkSpan)
            }
            "alert" -> {
                val alertSpan = SpannableString(it.text)
                alertSpan.setSpan(object : NoUnderlineSpan() {
                    override fun onClick(widget: View) {
                        // For alert items, the context passed to parseAnnouncement must be a
                        // FragmentActivity for this cast to succeed. The dialog receives the item
                        // text and its actionData, and its one button listener only dismisses it.
                        CommonDialog.create(context as FragmentActivity,
                                                                it.text,
                                                                it.actionData,
                                                                "知道了",
                                                                object : ButtonListener {
                                                                    override fun onClick(dialog: YzBaseDialog?,
                                                                                         view: View?): Boolean {
                                                                        dialog?.dismiss()
                                                                        return false
                                                                    }
                                                                }, null, null, null, null, null)
                    }
                }, 0, alertSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                announcementString.append(alertSpan)
            }
            "phone" -> {
                val phoneSpan = SpannableString(it.text)
                phoneSpan.setSpan(object : NoUnderlineSpan() {
                    override fun onClick(widget: View) {
                        try {
                            // ACTION_DIAL opens the dialer with actionData filled in after "tel:".
                            // It does not place the call itself.
                            val telIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + it.actionData))
                            context.startActivity(telIntent)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(context, "请拨打：" + it.actionData, Toast.LENGTH_LONG).show()
                        }
                    }
                }, 0, phoneSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                announcementString.append(phoneSpan)
            }
            "text" -> {
                announcementString.append(it.text)
            }
            else -> {
            }
        }

    }
    // The built text is returned even when enable is false; the caller decides from the flag
    // whether to show it.
    return Pair(announcementEntity.enable, announcementString)
}

/**
 * When checkActivityAvailable returns null instead of an intent, the click does nothing.
 */
private fun explodeSpan(span: IMURLSpan, announcementString: SpannableStringBuilder, context: Context): (String) -> Unit = { str: String ->
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(span.url))
            .checkActivityAvailable(context)
    intent?.let {
        context.startActivity(it)
    }
}
