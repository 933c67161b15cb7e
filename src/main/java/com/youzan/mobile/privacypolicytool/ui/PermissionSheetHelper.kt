/*
 * Builds and shows a bottom sheet listing the required permissions. The user cannot cancel it, and
 * each of its two buttons dismisses it and reports the choice to
 * PrivacyPolicyManager.secConfirmCallback. The sheet's common text gets two clickable link spans.
 * A tap goes to PrivacyPolicyManager.actionCallback when one is set, otherwise it opens
 * PrivacyWebViewActivity with the link. The title, button backgrounds and callbacks are read from
 * PrivacyPolicyManager's shared state when the sheet is built or clicked.
 */
package com.youzan.mobile.privacypolicytool.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.app.FragmentManager
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.youzan.mobile.privacypolicytool.PrivacyPolicyManager
import com.youzan.mobile.privacypolicytool.R
import com.youzan.mobile.privacypolicytool.ui.widget.PirvacyActionSheet

object PermissionSheetHelper {

    fun showPermissionSheet(context: Context?, fragmentManager: FragmentManager) {
        // A null context returns without showing anything, which also keeps the context!! in
        // setupCommonContent from seeing null.
        if (context == null) return
        val actionSheetView: View =
            LayoutInflater.from(context).inflate(R.layout.privacy_sdk_perm_action_sheet, null)
        val tvTitle: TextView = actionSheetView.findViewById(R.id.title)
        val tvTitleSec: TextView = actionSheetView.findViewById(R.id.title_sec)
        val tvContent: TextView = actionSheetView.findViewById(R.id.content)
        val tvCommonContent: TextView = actionSheetView.findViewById(R.id.common_content)
        val tvRedBtn: TextView = actionSheetView.findViewById(R.id.red_btn)
        val tvWhiteBtn: TextView = actionSheetView.findViewById(R.id.white_btn)
        tvTitle.text = PrivacyPolicyManager.appName + "需要获取以下权限"
        // Each config drawable replaces a button's layout background only when it is present.
        // Otherwise the layout default stays.
        PrivacyPolicyManager.privacyConfig?.closeDrawable?.let { drawable ->
            tvRedBtn.background = drawable
        }
        PrivacyPolicyManager.privacyConfig?.shareDrawable?.let { drawable ->
            tvWhiteBtn.background = drawable
        }

        setupCommonContent(context, tvCommonContent)

        // setSheetCancelable(false) means the sheet closes only through the two buttons below. The
        // listener overrides nothing.
        val pirvacyActionSheet =
            PirvacyActionSheet.newInstance().setCustomView(actionSheetView).setSheetCancelable(false)
                .setActionListener(object : PirvacyActionSheet.ActionSheetListener {
                })
        pirvacyActionSheet.show(fragmentManager, "")
        tvRedBtn.setOnClickListener {
            // dismissAllowingStateLoss lets the button work even after the host has saved its
            // state. The callback runs after the sheet is dismissed.
            pirvacyActionSheet.dismissAllowingStateLoss();
            if (PrivacyPolicyManager.secConfirmCallback != null) {
                PrivacyPolicyManager.secConfirmCallback?.onConfirm()
            }

        }
        tvWhiteBtn.setOnClickListener {
            pirvacyActionSheet.dismissAllowingStateLoss()
            if (PrivacyPolicyManager.secConfirmCallback != null) {
                PrivacyPolicyManager.secConfirmCallback?.onCancel()
            }
        }
    }

    private fun setupCommonContent(context: Context?, tvCommonContent: TextView) {
        val commonContent = context?.getString(R.string.privacy_sdk_privacy_common_content)
        val spannableString = SpannableString(commonContent)
        // The spans cover fixed ranges of the string resource with an exclusive end: 5 until 11
        // and 12 until 18, six characters each. Editing the resource text means updating these
        // offsets.
        spannableString.setSpan(PermissionLinkSpan(
            context!!,
            "https://rules.example/intro/rule/detail?alias=132atyi19&pageType=rules"
        ), 5, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spannableString.setSpan(
            PermissionLinkSpan(
                context,
                "https://rules.example/intro/rule/detail?alias=4f234e2f&pageType=rules"
            ), 12, 18, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        tvCommonContent.text = spannableString
        tvCommonContent.movementMethod = LinkMovementMethod.getInstance()
        // LinkMovementMethod is what makes the ClickableSpans respond to taps. The transparent
        // highlight hides the tap background.
        tvCommonContent.highlightColor = Color.TRANSPARENT
    }
    class PermissionLinkSpan(private val context: Context, private val url: String) :
        ClickableSpan() {
        override fun onClick(view: View) {
            if (PrivacyPolicyManager.actionCallback != null) {
                PrivacyPolicyManager.actionCallback?.onLinkClicked(url)
            } else {
                openWebPage(context, url)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = context.resources.getColor(R.color.yzwidget_base_dsb4)
            ds.isUnderlineText = false
        }
    }

    fun openWebPage(context: Context?, url: String) {
        val intent = Intent(context, PrivacyWebViewActivity::class.java)
        // The URL goes under the same extra key that the fragment's openWebPage uses.
        intent.putExtra("webview_link_url", url)
        context?.startActivity(intent)
    }
}
