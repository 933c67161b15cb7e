/*
 * Shows the customer message settings screen, with one switch for notification sound and one for
 * vibration. Each switch is loaded from MessageSettingsStore when the view is created, then saved
 * back through its own checked-change listener. Tapping the row around a switch inverts it, which
 * fires the same listener, so a row tap and a direct toggle are saved the same way. Each stored
 * value is assigned before its listener is attached, so loading it does not write it back. A
 * NoticeCheckFragment child is added under the switches.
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
import com.youzan.mobile.zanim.frontend.msglist.notice.NoticeCheckFragment
import com.youzan.mobile.zanim.trackEvent

class IMSettingsCustomerMessageFragment : IMBaseFragment() {
    companion object {
        fun newInstance(): IMSettingsCustomerMessageFragment {
            val fragment = IMSettingsCustomerMessageFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var soundSwitch: Switch
    private lateinit var vibrateSwitch: Switch
    private lateinit var soundContainer: View
    private lateinit var vibrateContainer: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Tracking runs in onCreateView, so a page view is recorded every time the view is
        // rebuilt, for example when the fragment returns from the back stack.
        trackEvent(this, ZimEventNames.pvPage, mapOf("controllerName" to "IMSettingsCustomerMessageFragment"))
        return inflater.inflate(R.layout.zanim_fragment_im_settings_customer_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment has no context at this point.
        val context = this.context!!
        val prefs = MessageSettingsStore(context)
        soundSwitch = view.findViewById(R.id.sound_switch)
        vibrateSwitch = view.findViewById(R.id.vibrate_switch)
        soundContainer = view.findViewById(R.id.sound)
        vibrateContainer = view.findViewById(R.id.vibrate)
        soundSwitch.isChecked = prefs.isCustomerMessageSoundEnabled()
        soundSwitch.setOnCheckedChangeListener(SoundCheckedListener(prefs))
        soundContainer.setOnClickListener {
            soundSwitch.isChecked = soundSwitch.isChecked.not()
        }

        vibrateSwitch.isChecked = prefs.isCustomerMessageVibrateEnabled()
        vibrateSwitch.setOnCheckedChangeListener(VibrateCheckedListener(prefs))
        vibrateContainer.setOnClickListener {
            vibrateSwitch.isChecked = vibrateSwitch.isChecked.not()
        }
        // Add the notice check section
        if (childFragmentManager.findFragmentById(R.id.problem_check) == null) {
            childFragmentManager.beginTransaction().add(R.id.problem_check, NoticeCheckFragment()).commit()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
