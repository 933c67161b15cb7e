/*
 * Shows the IM settings screen and wires each row to where it leads: system notification settings,
 * deep-linked web and native pages, a maximum-reception picker and the speaker pages. The host
 * must pass a "channel" argument, from which onAttach builds the IMSettingsPresenter.
 * onViewCreated then binds the views, registers LiveData observers before calling loadSettings,
 * and starts a speaker-settings fetch whose subscription onDestroyView disposes. Row visibility is
 * decided in layers: customer-service mode, then permission checks, then feature ids checked
 * against the disabled list in ZanIMManager, and that last layer can only hide rows. onResume
 * re-reads the notification permission so the enable button matches changes made in system
 * settings.
 */
package com.youzan.mobile.zanim.frontend.settings

import android.app.Application
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatTextView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.connect.base.BaseConfig
import com.youzan.mobile.push.device.DeviceInfo
import com.youzan.mobile.push.device.DeviceVendorChecker
import com.youzan.mobile.push.device.NotificationUtils
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.ZimEventNames
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.settings.speaker.SpeakerSettingActivity
import com.youzan.mobile.zanim.image.AppLabelHelper
import com.youzan.mobile.zanim.permission.PermissionManager
import com.youzan.mobile.zanim.trackEvent
import com.youzan.mobile.zanim.util.ThemeUtils
import com.youzan.mobile.zanim.util.checkActivityAvailable
import com.youzan.mobile.zanim.util.makeTextUrlClickable
import com.youzan.mobile.zanim.util.openHelpCenter
import com.youzan.mobile.zanlog.ZanLog
import com.youzan.retail.ui.widget.LoadingButton

import io.reactivex.disposables.Disposable

/**
 * Fragment hosting the settings screen; the presenter it uses is created in onAttach, so every
 * view callback relies on onAttach having found a "channel" argument.
 */
class IMSettingsFragment : IMBaseFragment() {
    companion object

    private lateinit var newMessageContainer: View
    private lateinit var autoReceptionContainer: View
    private lateinit var autoReceptionMaxNum: TextView
    private lateinit var notificationSettings: View
    private lateinit var customerMessageSettings: View
    private lateinit var weChatOfficialAccountsSettings: View
    private lateinit var automaticReplySettings: View
    private lateinit var speakerBuy: View
    private lateinit var speakerSettings: View
    private lateinit var channel: String
    private var isCustomerServe: Boolean = false
    private lateinit var presenter: IMSettingsPresenter

    /**
     * Last maximum reception count reported by successLiveData; it stays 0 until the first success
     * and is passed to updateSetting as the previous value.
     */
    private var maxReceptionNum: Int = 0

    private lateinit var closeTip: TextView

    /**
     * Set only when the speaker fetch succeeds and feature 7 is enabled; until then the speaker
     * settings page is started with a null extra.
     */
    private var peripheralId: String? = null
    private var peripheralSubscription: Disposable? = null

    /**
     * Opens the system notification settings with the button's own context; when the user comes
     * back, onResume updates the button to the new permission state.
     */
    private class EnableButtonClickListener(val button: LoadingButton) : View.OnClickListener {
        override fun onClick(v: View?) {
            NotificationUtils.openNotificationSettings(button.context)
        }

    }

    private lateinit var enableBtn : LoadingButton
    private lateinit var enableText : AppCompatTextView

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The argument bundle must contain "channel". Without it the apply block falls through and
        // the RuntimeException below is thrown, so the fragment fails as soon as it attaches.
        arguments?.apply {
            if (containsKey("channel")) {
                channel = get("channel") as String
                isCustomerServe = getBoolean("is_customer_serve", false)
                // The presenter is scoped to this fragment through ViewModelProviders, so it
                // outlives view recreation; the factory receives the application context and the
                // channel.
                presenter = ViewModelProviders.of(this@IMSettingsFragment,
                        IMSettingsPresenter.createFactory(context?.applicationContext as Application, channel))
                        .get(IMSettingsPresenter::class.java)
                return
            }
        }
        throw RuntimeException("GIVE ME CHANNEL")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackEvent(ZimEventNames.pvPage, mapOf("controllerName" to "IMSettingsFragment"))
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, not once at creation, so a return from the system settings
        // screen flips between the enable button and the "enabled" text.
        if (!NotificationUtils.isNotificationEnabled(context)) {
            enableBtn.visibility = View.VISIBLE
            enableBtn.setOnClickListener(EnableButtonClickListener(enableBtn))
            enableText.visibility = View.GONE
        } else {
            enableText.visibility = View.VISIBLE
            enableBtn.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_im_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val messageSettingStore = MessageSettingsStore(context!!)
        newMessageContainer = view.findViewById(R.id.new_message_container)
        autoReceptionContainer = view.findViewById(R.id.auto_reception_container)
        autoReceptionMaxNum = view.findViewById(R.id.auto_reception_max_num)
        notificationSettings = view.findViewById(R.id.notification_settings)
        customerMessageSettings = view.findViewById(R.id.customer_message_settings)
        weChatOfficialAccountsSettings = view.findViewById(R.id.we_chat_official_accounts_settings)
        automaticReplySettings = view.findViewById(R.id.automatic_reply_settings)
        automaticReplySettings.setOnClickListener {
            val params = HashMap<String, Any?>()
            // "disabled" is true only when neither permission code is held; it goes to the web
            // page as JSON, e.g. {"disabled":true}.
            params["disabled"] = !(PermissionManager.instance.hasPermissions("109110102101")
                    || PermissionManager.instance.hasPermissions("109106101102102"))
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("youzan://im/weex"))
            // The intent is started only when checkActivityAvailable returns non-null, so a
            // missing handler for the deep link is skipped without an error; every row below
            // follows the same rule.
            intent.checkActivityAvailable(activity!!)?.apply {
                this.putExtra("EXTRA_H5_URL", "https://weex.example/weex/notification/welcome-page-welcome-setting.html")
                this.putExtra("EXTRA_DATA", JSON.toJSONString(params))
                activity?.startActivity(this)
            }
        }
        speakerBuy = view.findViewById(R.id.speaker_buy_layout)
        speakerBuy.setOnClickListener {
            trackEvent("speaker_buy")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/goods/detail/speaker"))
            intent.checkActivityAvailable(activity!!)?.apply {
                activity?.startActivity(this)
            }
        }
        speakerSettings = view.findViewById(R.id.speaker_setting_layout)

        // Speaker data arrives asynchronously. The success branch may show the row only when
        // feature 7 is enabled, and the error branch hides it and logs the message. The
        // subscription is kept so onDestroyView can dispose it.
        peripheralSubscription = presenter.fetchSpeakerSettings().subscribe(
                {
                    result ->
                    if (hasFeature(7)) {
                        speakerSettings.visibility = View.VISIBLE

                        // 取data:[0].peripheralId
                        val jsonElement = result.response
                        // Only the first element of the response array is read.
                        val element = jsonElement.asJsonArray.get(0)
                        peripheralId = element.asJsonObject.get("peripheralId").asString
                    }
                },
                {
                    speakerSettings.visibility = View.GONE
                    ZanLog.warn("ZanIM", it.message)
                }
        )
        speakerSettings.setOnClickListener {
            trackEvent(ZimEventNames.speakerSettingEnterPage)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("youzan://im/speakerSetting"))
            intent.checkActivityAvailable(activity!!)?.apply {
                putExtra(SpeakerSettingActivity.getPeripheralIdKey(), peripheralId)
                activity?.startActivity(this)
            }
        }
        autoReceptionContainer.setOnClickListener {
            // The dialog index maps straight into this array, e.g. tapping the third item sends 50
            // along with the current maxReceptionNum.
            val maxNumStrArray = arrayOf(10, 20, 50, 100, 200)
            AlertDialog.Builder(activity!!)
                    .setTitle(R.string.zanim_setting_menu_set_max_reception)
                    .setItems(maxNumStrArray.map(Any::toString).toTypedArray()) { dialog, which ->
                        presenter.updateSetting(maxNumStrArray[which], maxReceptionNum)
                    }
                    .show()
        }
        // The presenter outlives the view, and these observers are bound to the fragment rather
        // than to the view, so old observers are removed first; otherwise each view recreation
        // would add another observer.
        presenter.successLiveData.removeObservers(this)
        // Shows the count followed by "人" and records it as the value to send as the previous
        // count on the next update.
        presenter.successLiveData.observe(this, Observer { num ->
            autoReceptionMaxNum.text = "${num!!}" + "人"
            maxReceptionNum = num
        })

        presenter.errorLiveData.removeObservers(this)
        presenter.errorLiveData.observe(this, Observer { error ->
            Toast.makeText(context, error!!.message, Toast.LENGTH_LONG).show()
        })

        closeTip = view.findViewById(R.id.close_tip)
        enableBtn = view.findViewById(R.id.notification_enable_button)
        enableText = view.findViewById(R.id.notification_enabled_text)
        enableBtn.setCustomStyle(ThemeUtils.getDefaultColors())

        // The tip is shown only while new-message alerts are turned off in MessageSettingsStore;
        // the format string takes the app name twice.
        closeTip.visibility = if (messageSettingStore.isNewMessageEnabled()) View.GONE else View.VISIBLE

        closeTip.text = String.format(getString(R.string.zanim_im_settings_new_message_tip), getAppName(), getAppName())

        notificationSettings.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("youzan://im/notificationSettings"))
            intent.checkActivityAvailable(activity!!)?.apply {
                activity?.startActivity(this)
            }
        }

        customerMessageSettings.setOnClickListener {
            // The customer and WeChat rows open the same activity and differ only by title and a
            // "type" extra of 1 or 2.
            val intent = Intent(activity!!, MessageSettingContainerActivity::class.java)
            intent.checkActivityAvailable(activity!!)?.apply {
                putExtra("title", getString(R.string.zanim_im_settings_customer))
                putExtra("type", 1)
                activity?.startActivity(this)
            }
        }

        weChatOfficialAccountsSettings.setOnClickListener {
            val intent = Intent(activity!!, MessageSettingContainerActivity::class.java)
            intent.checkActivityAvailable(activity!!)?.apply {
                putExtra("title", getString(R.string.zanim_im_settings_we_chat_official_accounts))
                putExtra("type", 2)
                activity?.startActivity(this)
            }
        }

        // Called after both observers are registered, so the first result reaches them.
        presenter.loadSettings()

        // Outside customer-service mode, the customer, auto-reception and WeChat rows are hidden
        // no matter what the feature flags say.
        if (!isCustomerServe) {
            customerMessageSettings.visibility = View.GONE
            autoReceptionContainer.visibility = View.GONE
            weChatOfficialAccountsSettings.visibility = View.GONE
        }

        // The auto-reply row is shown only when either permission code is held and feature 6 is
        // enabled.
        if (PermissionManager.instance.hasPermissions("109110102102")
                || PermissionManager.instance.hasPermissions("109106101102101")) {
            if (hasFeature(6)) {
                automaticReplySettings.visibility = View.VISIBLE
            }
        }

        setupAutoRunTips(view)
        view.findViewById<View>(R.id.tutorial).setOnClickListener {
            activity?.let { openHelpCenter(it) }
        }

        val accessToken = ZanAccount.services().accountStore().token()
        val contactCustomer = "https://help.example/online/index?kdt_id=${BaseConfig.kdtId}&access_token=$accessToken&access_token_type=oauth"
        // This link text is built and made clickable but then left hidden.
        view.findViewById<TextView>(R.id.contact_customer).apply {
            text = Html.fromHtml("无法收到消息？<a href='$contactCustomer'>联系客服</a>")
            this.makeTextUrlClickable()
            visibility = View.GONE
        }

        // Feature ids map to rows: 1 new message, 2 customer, 3 notification, 4 auto-reception, 5
        // WeChat, 6 auto-reply, 7 both speaker rows. This pass can only hide rows, so a row hidden
        // earlier stays hidden.
        setItemVisibility(newMessageContainer, 1)
        setItemVisibility(customerMessageSettings, 2)
        setItemVisibility(notificationSettings, 3)
        setItemVisibility(autoReceptionContainer, 4)
        setItemVisibility(weChatOfficialAccountsSettings, 5)
        setItemVisibility(automaticReplySettings, 6)
        setItemVisibility(speakerBuy, 7)
        setItemVisibility(speakerSettings, 7)
    }

    private fun setupAutoRunTips(view: View) {
        val autoRunTips = view.findViewById<TextView>(R.id.auto_run_tips)

        // The first matching vendor check wins. Latin names are padded with spaces to sit apart
        // from the surrounding Chinese text, and any other vendor falls back to the device brand.
        val vendorMsg = when {
            DeviceVendorChecker.isXiaomi() -> "小米"
            DeviceVendorChecker.isOppo() -> " oppo "
            DeviceVendorChecker.isVivo() -> " vivo "
            DeviceVendorChecker.isHuawei() -> "华为"
            DeviceVendorChecker.isMeizu() -> "魅族"
            DeviceVendorChecker.isSamsung() -> "三星"
            else -> " ${DeviceInfo.getBrand()} "
        }

        val accessToken = ZanAccount.services().accountStore().token()
        val reportUrl = "https://help.example/online/index?kdt_id=${BaseConfig.kdtId}&access_token=$accessToken&access_token_type=oauth"
        // The tip is rendered from HTML so that its help link, which carries the store id and the
        // account token, can be tapped once makeTextUrlClickable runs.
        autoRunTips.text = Html.fromHtml("由于${vendorMsg}手机系统的限制，导致${getAppName()}在后台无法及时接收新消息，通过设置来提高接收消息的及时性。<a href='$reportUrl'>教程不匹配，联系客服</a>")
        autoRunTips.makeTextUrlClickable()
    }

    private fun getAppName(): String {
        // Falls back to "应用" when no label is found for the activity, for example while the
        // fragment is detached.
        return AppLabelHelper.getAppLabel(activity) ?: "应用"
    }

    private fun setItemVisibility(item: View, featureId: Int) {
        // Never sets VISIBLE, so a row's earlier visibility holds when the feature is enabled.
        if (!hasFeature(featureId))
            item.visibility = View.GONE
    }

    // 未配置时所有功能可用，否则排除被禁用的功能
    private fun hasFeature(featureId: Int): Boolean {
        if (ZanIMManager.imConfig.featureSettings != null) {
            // For example, with disabledIds containing 7, hasFeature(7) returns false and both
            // speaker rows are hidden.
            return !ZanIMManager.imConfig.featureSettings!!.disabledIds.contains(featureId)
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fetch is restarted in each onViewCreated, so disposing it here keeps a late result
        // from touching views that have been destroyed.
        peripheralSubscription?.dispose()
    }
}
