/*
 * Shows the WeChat official account settings, with an auto-reply switch and a customer-operation
 * switch. Each switch is initialised from MessageSettingsStore and saved through its own
 * checked-change listener. Each switch sits in a container row whose click inverts it, so the
 * listener saves the new value whether the user taps the row or the switch. The stored values are
 * assigned before the listeners are attached, so loading them does not write them back.
 */
package com.youzan.mobile.zanim.frontend.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZimEventNames
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.trackEvent

class IMSettingsWeChatOfficialAccounts : IMBaseFragment() {
    companion object {
        fun newInstance(): IMSettingsWeChatOfficialAccounts {
            val fragment = IMSettingsWeChatOfficialAccounts()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var wechatAutoReplySwitch: Switch
    private lateinit var wechatAutoReplyContainer: View
    private lateinit var wechatCustomerOperationSwitch: Switch
    private lateinit var wechatCustomerOperationContainer: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracked in onCreate rather than onCreateView, so rebuilding the view from the back stack
        // does not record the page view again.
        trackEvent(this, ZimEventNames.pvPage, mapOf("controllerName" to "IMSettingsWeChatOfficialAccounts"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.zanim_fragment_we_chat_official_accounts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment has no context at this point.
        val context = this.context!!
        val prefs = MessageSettingsStore(context)
        wechatAutoReplySwitch = view.findViewById(R.id.wechat_auto_reply_switch)
        wechatAutoReplyContainer = view.findViewById(R.id.wechat_auto_reply_container)
        wechatCustomerOperationContainer = view.findViewById(R.id.wechat_customer_operation_container)
        wechatCustomerOperationSwitch = view.findViewById(R.id.wechat_customer_operation_switch)

        // When nothing is stored yet, both switches start checked, because the store returns true
        // for any unset key.
        wechatAutoReplySwitch.isChecked = prefs.isWechatAutoReplyEnabled()
        wechatAutoReplySwitch.setOnCheckedChangeListener(AutoReplyCheckedListener(prefs))
        wechatAutoReplyContainer.setOnClickListener {
            wechatAutoReplySwitch.isChecked = wechatAutoReplySwitch.isChecked.not()
        }

        wechatCustomerOperationSwitch.isChecked = prefs.isWechatCustomerOperationEnabled()
        wechatCustomerOperationSwitch.setOnCheckedChangeListener(CustomerOperationCheckedListener(prefs))
        wechatCustomerOperationContainer.setOnClickListener {
            wechatCustomerOperationSwitch.isChecked = wechatCustomerOperationSwitch.isChecked.not()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
