/*
 * Shows the pad consent screen and turns the user's answer into calls on
 * PrivacyPolicyManager.activityCallback. Setup fills the title, optional subtitle and button
 * colour from PrivacyPolicyManager, makes two ranges of the body text into clickable links, and
 * wires the buttons. Allow stores an agreement flag. It then either reports acceptance at once
 * when the required permissions are held, or requests them and decides in
 * onRequestPermissionsResult. Reject reports rejection immediately.
 */
package com.youzan.mobile.privacypolicytool.ui.pad

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.privacypolicytool.PrivacyPolicyManager
import com.youzan.mobile.privacypolicytool.R
import com.youzan.mobile.privacypolicytool.ui.PrivacyWebViewActivity
import com.youzan.mobile.privacypolicytool.util.PermissionMapper
import com.youzan.mobile.privacypolicytool.util.PreferenceUtils
import com.youzan.mobile.zanpermissions.PermissionChecker
import kotlinx.android.synthetic.main.privacy_sdk_fragment_privacy_pad_welcome.*

class PrivacyWelcomePadFragment : Fragment() {
    // Tag for the permission request started in checkPermissions; onRequestPermissionsResult
    // ignores results that carry any other code.
    private val requestCode = 10001

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.privacy_sdk_fragment_privacy_pad_welcome, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    // Runs from onViewCreated because the synthetic view properties such as tv_title need the
    // inflated view. The title string is a format pattern filled with appName.
    private fun setupViews() {
        val title = getString(R.string.privacy_sdk_privacy_welcome)
        val name = PrivacyPolicyManager.appName
        tv_title.text = String.format(title, name)

        // The layout's own subtitle stays unless the config supplies a non-empty title; a null
        // config also leaves it unchanged.
        if (!TextUtils.isEmpty(PrivacyPolicyManager.privacyConfig?.title)) {
            tv_sec_title.text = PrivacyPolicyManager.privacyConfig?.title
        }
        PrivacyPolicyManager.privacyConfig?.iconResId?.let {
            btn_allow.setBackgroundColor(it)
        }
        setupMainContent()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        btn_allow.setOnClickListener {
            // Nothing happens if the fragment is detached when tapped, since activity is then
            // null.
            activity?.run {
                checkPermissions(this, requestCode)
            }
        }

        btn_not_allow.setOnClickListener {
            PrivacyPolicyManager.activityCallback?.onPolicyRejected(activity)
        }
    }

    private fun checkPermissions(
            activity: Activity,
            requestCode: Int
    ) {
        // The agreement flag is written as soon as allow is tapped, before and regardless of the
        // permission outcome.
        PreferenceUtils.getSharedPreferences(activity).edit().putBoolean("AGREE_PRIVACY_POLICY_MARK", true).apply()
        val permissions = PermissionMapper.getRequiredPermissions().toTypedArray()
        // When every required permission is already held, acceptance is reported without
        // prompting.
        if (PermissionChecker.hasPermissions(activity, *permissions)) {
            PrivacyPolicyManager.activityCallback?.onPolicyAccepted(activity)
        } else {
            // The fragment, not the activity, is passed along with requestCode so that the answer
            // can be matched in onRequestPermissionsResult.
            PermissionChecker.requestPermissions(this, requestCode, *PermissionMapper.getRequiredPermissions().toTypedArray())
        }
    }

    private fun setupMainContent() {
        val content = context?.getString(R.string.privacy_sdk_privacy_main_content)
        val spannableString = SpannableString(content)
        // Link ranges are fixed character offsets into the string resource (5 to 11 and 12 to 18,
        // end exclusive). Changing that text or its translations moves the links, and a string
        // shorter than 18 characters makes setSpan throw.
        spannableString.setSpan(PrivacyLinkSpan(
                context!!,
                "https://www.company.example/intro/rule/detail?alias=132atyi19&pageType=rules"),
                5,
                11,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannableString.setSpan(PrivacyLinkSpan(
                context!!,
                "https://www.company.example/intro/rule/detail?alias=4f234e2f&pageType=rules"), 12, 18,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tv_main_content.text = spannableString
        // LinkMovementMethod is what dispatches taps to the ClickableSpans; a highlight colour of
        // 0 keeps the tapped link from being shaded.
        tv_main_content.movementMethod = LinkMovementMethod.getInstance()
        tv_main_content.highlightColor = 0
    }

    // Fallback link handler that opens PrivacyWebViewActivity with the address under the
    // webview_link_url extra.
    fun openWebPage(url: String) {
        val intent = Intent(activity, PrivacyWebViewActivity::class.java)
        intent.putExtra("webview_link_url", url)
        startActivity(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != this.requestCode) {
            return
        }

        // An empty result array reports nothing. Otherwise every result must be granted for
        // acceptance: for example, 3 results with 2 granted gives 2 != 3, so onPolicyShown is
        // reported instead.
        if (grantResults.isNotEmpty()) {
            var permissionCount = 0
            grantResults.forEach {
                if (it == PackageManager.PERMISSION_GRANTED) {
                    permissionCount++
                }
            }

            if (permissionCount == grantResults.size) {
                PrivacyPolicyManager.activityCallback?.onPolicyAccepted(activity)
            } else {
                PrivacyPolicyManager.activityCallback?.onPolicyShown(activity)
            }
        }
    }


    // Clickable span for one policy link; it is an inner class so it can call openWebPage on the
    // fragment.
    inner class PrivacyLinkSpan(private var context: Context, private var url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            // A host-supplied actionCallback takes over link handling; the built-in web page opens
            // only when none is set.
            if (PrivacyPolicyManager.actionCallback != null) {
                PrivacyPolicyManager.actionCallback?.onLinkClicked(url)
            } else {
                openWebPage(url)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Links are drawn in the widget colour without an underline, overriding the default
            // link style applied by super.
            ds.color = context.resources.getColor(R.color.yzwidget_base_dsb4)
            ds.isUnderlineText = false
        }
    }

}
