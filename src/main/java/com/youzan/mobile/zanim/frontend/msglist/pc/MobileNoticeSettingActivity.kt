/*
 * Shows a switch for mobile notices, seeded from the "mobile_notice" intent extra. Each toggle is
 * sent to the server. On success the shared online status for the intent's channel is refreshed,
 * and on failure the switch is flipped back. The caller must supply both extras, and a missing
 * notice extra shows as off.
 */
package com.youzan.mobile.zanim.frontend.msglist.pc

import android.os.Bundle
import android.support.v7.widget.SwitchCompat

import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity
import com.youzan.mobile.zanim.frontend.msglist.tab.OnlineStatusApi
import com.youzan.mobile.zanim.unread.OnlineStatusManager as OnlineStatusService

class MobileNoticeSettingActivity: BaseActivity() {
    private val api = ServiceFactory.create(OnlineStatusApi::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_mobile_notice_setting)

        val mobileNoticeOn = intent.getBooleanExtra("mobile_notice", false)
        val mobileNoticeSwitch = findViewById<SwitchCompat>(R.id.mobile_notice_switch)
        mobileNoticeSwitch.isChecked = mobileNoticeOn
        // Setting isChecked from code fires the listener again. This flag makes that call return
        // early, so a revert does not send another update.
        var reverting = false
        mobileNoticeSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (reverting) return@setOnCheckedChangeListener
            api
                .updateUserSettings(mapOf("mobileNotice" to isChecked.toString()))
                .compose(ResponseTransformer(this))
                .subscribe(
                    {
                        // The refresh lets observers such as the desktop banner pick up the new
                        // mobileNotice value.
                        OnlineStatusService.refreshOnlineStatus(intent.getStringExtra("channel"))
                    },
                    {
                        // Revert the switch when the update fails
                        reverting = true
                        mobileNoticeSwitch.isChecked = !isChecked
                        reverting = false
                    }
                )
        }
    }
}
