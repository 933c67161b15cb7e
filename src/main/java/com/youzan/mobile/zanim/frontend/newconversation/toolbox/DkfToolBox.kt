/*
 * Builds the toolbar entries for a DkfConversationFragment. Video, transfer and quick-reply
 * entries are always present. Order-query, consult-summary and evaluation-invite entries are
 * appended only when their shop, user or permission checks pass. setHost must run before getItems,
 * because building the list reads the host's presenter and arguments and the lateinit fields throw
 * until assigned. A video click passes through several early exits before a LiveData observer
 * picks a dialog or starts recording.
 */
package com.youzan.mobile.zanim.frontend.newconversation.toolbox

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.View
import android.widget.Toast
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZimEventNames
import com.youzan.mobile.zanim.isWscShop
import com.youzan.mobile.zanim.sendEvent
import com.youzan.mobile.zanim.trackEvent
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConfigResponse
import com.youzan.mobile.zanim.frontend.groupmanage.VerifyVideoDialog
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationFragment
import com.youzan.mobile.zanim.frontend.newconversation.base.chooseRecordWithPermissionCheck
import com.youzan.mobile.zanim.frontend.orderquery.OrderQueryDialogFragment
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplySuggestion
import com.youzan.mobile.zanim.permission.PermissionManager
import com.youzan.mobile.zanim.util.checkActivityAvailable

class DkfToolBox(val transferCustomer: () -> Unit): ToolBoxProvider {

    /**
     * Assigned only by setHost; the click lambdas and fetchConsultInfo read it when they run.
     */
    private lateinit var host: DkfConversationFragment
    private lateinit var context: Context
    /**
     * Holds the observer from the latest video click so the next click can unregister it before
     * adding another.
     */
    private var videoConfigObserver: Observer<ConfigResponse>? = null

    fun setHost(fragment: DkfConversationFragment) {
        host = fragment
        // Throws if the fragment has no context yet, so call this only while it is attached.
        context = host.context!!
    }

    override fun getItems(): List<ToolBox> = mutableListOf(
            ToolBox("小视频", R.drawable.zanim_ic_video) { view, c ->
                trackEvent(c, ZimEventNames.videoCameraClick)
                onVideoClick(view)
            },

            ToolBox("转接", R.drawable.zanim_ic_transfer) { _, c ->
                trackEvent(c, ZimEventNames.transformClick)
                transferCustomer()
            },

            ToolBox("快捷回复", R.drawable.zanim_ic_quick_reply) { _, c ->
                trackEvent(c, ZimEventNames.quickReplyClick)
                QuickReplySuggestion().show(host.fragmentManager, null)
            }
    ).apply {
        // Both checks must pass, or the order-query entry is left out.
        if (ImFactory.getInstance().isNotUser() && isWscShop()) {
            // Its new tag is shown while the stored setting is enabled; clicking turns that
            // setting off, so the tag disappears after the first use.
            add(ToolBox("查订单", R.drawable.zanim_ic_order_query, { context -> ToolBoxSettings.isOrderQueryEnabled(context) }) { _, c ->
                ToolBoxSettings.setOrderQueryEnabled(c, false)
                c.sendEvent(ZimEventNames.orderQueryClick)
                OrderQueryDialogFragment.newInstance(host.getConversationInfo().conversationId)
.show(host.fragmentManager, null)
            })
        }
        if (PermissionManager.hasPermissions("109102107")) {
            // Hidden until visibilityObservable emits. Each emitted settings value maps to true
            // only when summarizing is enabled and isNotUser holds. A timeout argument in that
            // case also triggers a summary load inside the map.
            add(ToolBox("会话总结", R.drawable.zanim_ic_summary, showImmediately = false, visibilityObservable = host.presenter.getSettings().map { settings ->
                if (settings.consultSummarizeEnabled && ImFactory.getInstance().isNotUser()) {
                    // a session opened after a timeout loads its summary right away
                    if (host.arguments?.getBoolean("timeout") ?: false) {
                        fetchConsultInfo()
                    }
                    true
                } else {
                    false
                }
            }) { _, _ ->
                fetchConsultInfo()
            })
        }
        if (PermissionManager.hasPermissions("109106101105101")) {
            // Whether the invite entry shows is left to the presenter, based on the userType
            // argument.
            add(ToolBox("评价邀请", R.drawable.zanim_ic_invite_comment, showImmediately = false, visibilityObservable = host.presenter.canInviteEvaluation(host.arguments?.get("userType") as String?)) { _, _ ->
                host.arguments?.apply {
                    host.presenter.inviteEvaluation(get("userType") as String?, get("userId") as String?)
                }
            })
        }
    }

    /**
     * Shows the progress bar and starts the summary load. The callback hides the bar, and it shows
     * a toast only if the fragment still has an activity.
     */
    private fun fetchConsultInfo() {
        host.progressBar.visibility = View.VISIBLE
        host.presenter.loadConsultSummary { t ->
            host.progressBar.visibility = View.GONE
            host.activity?.let {
                Toast.makeText(it, R.string.zanim_network_error_please_check, Toast.LENGTH_SHORT).show()
                Log.e("SessionSummary", t.message, t)
            }
        }
    }

    private fun onVideoClick(view: View) {
        // Missing arguments or a missing userType end the click silently.
        val bundle = host.arguments ?: return
        if (bundle.get("userType") == null) {
            return
        }
        // This cast throws if userType is stored as a non-String value.
        val userType = bundle["userType"] as String
        // For example, a userType of "mmp_abc" hits this branch: a notice dialog is shown and no
        // recording starts.
        if (userType.isNotEmpty()
                && (userType.startsWith("mmp") || userType.startsWith("spotlight") || userType.startsWith("yzWeapp"))) {
            AlertDialog.Builder(host.activity!!)
                    .setMessage(R.string.zanim_video_wx_no)
                    .setPositiveButton(R.string.zanim_i_know) { dialog, _ -> dialog.dismiss() }
                    .show()
            return
        }

        // Without a camera only the toast is shown and no recording path is started.
        val packageManager = context.packageManager
        // When packageManager is null the camera check is skipped and the click continues.
        if (packageManager != null && !packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(context, R.string.zanim_your_device_do_not_have_camera, Toast.LENGTH_SHORT).show()
            return
        }

        // If no config response has loaded yet, recording starts without the shop and video checks
        // below.
        if (host.presenter.configLiveData.value?.response == null) {
            host.chooseRecordWithPermissionCheck()
            return
        }
        val mediaLiveData = host.presenter.configLiveData
        // Each click replaces the previous observer, tied to host's lifecycle. A later config value,
        // such as one that follows checkUpdate, runs this decision again.
        videoConfigObserver?.let { mediaLiveData.removeObserver(it) }
        // Branches in order: video disabled leads to a dialog whose button re-requests config; an
        // unverified shop leads to a verify dialog; a first verification leads to a notice dialog;
        // otherwise recording starts. A null response is ignored.
        val observer = Observer<ConfigResponse> { configResponse ->
            val response = configResponse?.response ?: return@Observer
            if (!response.isVideoEnabled) {
                AlertDialog.Builder(context)
                        .setMessage(R.string.zanim_video_send_error)
                        .setPositiveButton(R.string.zanim_i_know) { dialog, _ ->
                            host.presenter.checkUpdate()
                            dialog.dismiss()
                        }
                        .show()
            } else if (!response.isVerifyShop) {
                val title = context.getString(R.string.zanim_video_need_is_verifyShop)
                val message = context.getString(R.string.zanim_video_know_verifyShop)
                VerifyVideoDialog(context,
                        title,
                        message,
                        {
                            // The verify link is opened only when it is non-empty and an activity
                            // can handle it, with request code 6.
                            if (!response.verifyLink.isNullOrEmpty()) {
                                val marqueeTipIntent = Intent("android.intent.action.VIEW",
                                        Uri.parse(response.verifyLink))

                                        .checkActivityAvailable(context)
                                if (marqueeTipIntent != null) {
                                    host.startActivityForResult(marqueeTipIntent, 6)
                                }
                            }
                        }) {}.show()
            } else if (response.isVerifyShop && response.isFirstVerify) {
                AlertDialog.Builder(context)
                        .setMessage(R.string.zanim_video_is_first_verify)
                        .setPositiveButton(R.string.zanim_i_know) { dialog, _ ->
                            host.presenter.checkUpdate()
                            dialog.dismiss()
                        }
                        .show()
            } else {
                host.chooseRecordWithPermissionCheck()
            }
        }
        videoConfigObserver = observer
        // LiveData delivers its current value to a new active observer, so the decision runs right
        // after the click when the config is already loaded.
        mediaLiveData.observe(host, observer)
    }

}
