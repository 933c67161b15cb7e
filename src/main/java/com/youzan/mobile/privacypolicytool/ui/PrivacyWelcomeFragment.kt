/*
 * Welcome screen that shows the privacy text with two in-text links and allow/reject buttons. It
 * drives the consent flow through PrivacyPolicyManager's shared callbacks and config. Allow stores
 * an agreement flag, then either reports acceptance or, depending on the config, requests the
 * required permissions. If every permission is granted the result reports acceptance, otherwise it
 * opens a second confirmation. Confirming there retries the request, or opens the app settings
 * when a permission can no longer be asked for, and cancelling reports onPolicyShown. Reject
 * reports onPolicyRejected.
 */
package com.youzan.mobile.privacypolicytool.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.youzan.mobile.privacypolicytool.PrivacyPolicyManager
import com.youzan.mobile.privacypolicytool.R
import com.youzan.mobile.privacypolicytool.util.PermissionMapper
import com.youzan.mobile.privacypolicytool.util.PreferenceUtils
import com.youzan.mobile.zanpermissions.PermissionChecker

class PrivacyWelcomeFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.privacy_sdk_fragment_privacy_welcome, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // view is non-null because setupViews is only called from onViewCreated.
        val tvTitle: TextView = view!!.findViewById(R.id.tv_title)
        tvTitle.text = String.format(
            getString(R.string.privacy_sdk_privacy_welcome),
            PrivacyPolicyManager.appName
        )
        // The second title is replaced only by a non-empty config title. Otherwise the layout's
        // text stays.
        if (!TextUtils.isEmpty(PrivacyPolicyManager.privacyConfig?.title)) {
            val tvSecTitle: TextView = view!!.findViewById(R.id.tv_sec_title)
            tvSecTitle.text = PrivacyPolicyManager.privacyConfig?.title
        }
        // iconResId is passed straight to setBackgroundColor as a color value. logoDrawable is
        // applied afterwards, so when both are set the drawable wins.
        PrivacyPolicyManager.privacyConfig?.iconResId?.let { color ->
            val btnAllow: TextView = view!!.findViewById(R.id.btn_allow)
            btnAllow.setBackgroundColor(color)
        }
        PrivacyPolicyManager.privacyConfig?.logoDrawable?.let { drawable ->
            val btnAllow: TextView = view!!.findViewById(R.id.btn_allow)
            btnAllow.background = drawable
        }
        PrivacyPolicyManager.privacyConfig?.bannerDrawable?.let { drawable ->
            val btnNotAllow: TextView = view!!.findViewById(R.id.btn_not_allow)
            btnNotAllow.background = drawable
        }
        setupMainContentLinks()
        setupButtonListeners()
    }

    /**
     * Both permission requests use this code. onRequestPermissionsResult checks it so that results
     * of other requests are ignored.
     */
    private val requestCode = 10001

    private fun setupButtonListeners() {
        view!!.findViewById<TextView>(R.id.btn_allow).setOnClickListener {
            // A detached fragment has no activity, so the tap is ignored.
            activity?.let { activity ->
                agreeAndRequestPermissions(
                    activity, requestCode
                )
            }
        }

        view!!.findViewById<TextView>(R.id.btn_not_allow).setOnClickListener {
            PrivacyPolicyManager.activityCallback?.onPolicyRejected(
                activity
            )
        }
    }

    private fun agreeAndRequestPermissions(activity: Activity, requestCode: Int) {
        // The flag is written before any permission check, so it stays set even if the user later
        // denies permissions. apply() writes asynchronously.
        PreferenceUtils.getSharedPreferences(activity).edit().putBoolean("AGREE_PRIVACY_POLICY_MARK", true)
            .apply()
        // Permissions are requested only when the config exists and enabled is false. A missing
        // config or any other value goes straight to onPolicyAccepted, as does the case where
        // every permission is already granted.
        if (PrivacyPolicyManager.privacyConfig?.enabled == false) {
            val permissions: Array<String> = PermissionMapper.getRequiredPermissions().toTypedArray()
            val granted: Boolean = PermissionChecker.hasPermissions(activity, *permissions)
            if (!granted) {
                // The fragment itself is passed, and its onRequestPermissionsResult matches the
                // same code.
                PermissionChecker.requestPermissions(this, requestCode, *permissions)
            } else {
                PrivacyPolicyManager.activityCallback?.onPolicyAccepted(activity)
            }
        } else {
            PrivacyPolicyManager.activityCallback?.onPolicyAccepted(activity)
        }
    }

    private fun setupMainContentLinks() {
        val context: Context? = context
        val content = context?.getString(R.string.privacy_sdk_privacy_main_content)
        var spannableString = SpannableString(content)
        // Non-empty config content replaces the resource text, so the link texts must appear in
        // whichever text is used.
        if (!TextUtils.isEmpty(PrivacyPolicyManager.privacyConfig?.content)) {
            spannableString = SpannableString(PrivacyPolicyManager.privacyConfig?.content)
        }
        // Each bracketed link text is 6 characters long
        val privacyLink: String = "《隐私政策》"
        // indexOf finds only the first occurrence. If it starts at index 10, the span covers 10
        // until 16 and any later copy stays plain.
        val startIndex = spannableString.indexOf(privacyLink)
        val endIndex = startIndex + 6

        val userAgreementLink = "《用户协议》"
        val startIndexUserAgreement = spannableString.indexOf(userAgreementLink)
        val endIndexUserAgreement = startIndexUserAgreement + 6

        // context is non-null here because the fragment is attached once its view exists.
        spannableString.setSpan(
            WelcomeLinkSpan(
                context!!,
                "https://rules.example/intro/rule/detail?alias=132atyi19&pageType=rules"
            ),
            startIndex,
            endIndex,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        spannableString.setSpan(
            WelcomeLinkSpan(
                context,
                "https://rules.example/intro/rule/detail?alias=4f234e2f&pageType=rules"
            ),
            startIndexUserAgreement,
            endIndexUserAgreement,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        val tvMainContent = view!!.findViewById<TextView>(R.id.tv_main_content)
        tvMainContent.text = spannableString
        // Without LinkMovementMethod the spans would not receive taps. The transparent highlight
        // removes the tap background.
        tvMainContent.movementMethod = LinkMovementMethod.getInstance()
        tvMainContent.highlightColor = Color.TRANSPARENT
    }

    /**
     * The class is inner so that onClick can fall back to the fragment's openWebPage when no
     * actionCallback is registered.
     */
    inner class WelcomeLinkSpan(private val context: Context, private val url: String) :
        ClickableSpan() {


        override fun onClick(widget: View) {
            if (PrivacyPolicyManager.actionCallback != null) {
                PrivacyPolicyManager.actionCallback?.onLinkClicked(url)
            } else {
                openWebPage(url)
            }
        }
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = context.resources.getColor(R.color.yzwidget_base_dsb4)
            ds.isUnderlineText = false
        }
    }

    fun openWebPage(url: String) {
        val intent = Intent(activity, PrivacyWebViewActivity::class.java)
        intent.putExtra("webview_link_url", url)
        startActivity(intent)
    }

    /**
     * Shown after a request in which not every permission was granted.
     */
    fun showPrivacyDialog() {
        PrivacyPolicyManager.showSecConfirm(
            activity,
            fragmentManager,
            object : PrivacyPolicyManager.SecConfirmCallback {
                override fun onConfirm() {
                    // When a permission is permanently denied, the check itself has already opened
                    // the app settings, so nothing else happens here.
                    if (!isPermissionPermanentlyDenied()) {
                        activity?.let { activity ->
                            agreeAndRequestPermissions(
                                activity, requestCode
                            )
                        }
                    }
                }

                override fun onCancel() {
                    // Cancelling reports that the policy was shown, not rejected, and leaves the
                    // next step to the host.
                    PrivacyPolicyManager.activityCallback?.onPolicyShown(activity)

                }

            })
    }

    // A denied permission without a rationale to show is treated as permanently denied
    fun isPermissionPermanentlyDenied(): Boolean {
        // Returns true at the first denied permission without a rationale. With no activity it returns
        // false. shouldShowRequestPermissionRationale is also false for a permission never asked.
        var permissions = PermissionMapper.getRequiredPermissions()
        var permanentlyDenied = false
        activity?.let { activity ->
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    permanentlyDenied = true
                    break
                }
            }
        }
        if (permanentlyDenied) {
            // Opening settings is a side effect of the check, so every call that returns true also
            // launches the settings screen.
            openAppSettings()
        }
        return permanentlyDenied
    }

    fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.parse("package:" + activity?.packageName)
        activity?.startActivity(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == this.requestCode) {
            // Android delivers empty results when the request is interrupted. In that case neither
            // callback runs and the screen stays as it is.
            if (grantResults.isNotEmpty()) {
                var count = 0
                for (grantResult in grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        count++
                    }
                }
                // Acceptance needs every result to be granted. With three permissions and two
                // granted, count is 2, not 3, so the second confirmation opens.
                if (count == grantResults.size) {
                    PrivacyPolicyManager.activityCallback?.onPolicyAccepted(activity)
                } else {
                    showPrivacyDialog()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
