/*
 * Non-cancelable dialog that prompts the user to set the reception mode. "Set now" opens
 * ReceptionModeActivity. "Later" updates the counters and the remind time in ReceptionModePrefs,
 * then shows a hint dialog. The fragment inflates the content, and the nested UpgradeDialog sizes
 * the window. Both use screen width minus 64dp, so the banner height computed from that width
 * matches the window.
 */
package com.youzan.mobile.zanim.frontend.msglist.receptionmode

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatDialog
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.TrackEventNames
import com.youzan.mobile.zanim.trackEvent
import com.youzan.mobile.zanim.util.ThemeUtils as StyleConfig
import com.youzan.retail.ui.util.DimensionUtils
import com.youzan.retail.ui.dialog.utils.CommonDialog
import com.youzan.retail.ui.widget.LoadingButton

class ReceptionModeUpgradeDialogFragment:AppCompatDialogFragment() {

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (activity != null) {
            return
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Needs an attached context; the theme comes from the fragment's style.
        return UpgradeDialog(context!!, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_reception_mode_upgrade, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activity == null)
            return
        // Example: a 1080px-wide screen at density 3 gives 1080 - 192 = 888px.
        val width = (DimensionUtils.screenWidth(activity!!) - DimensionUtils.dp2px(activity!!, 64.0))
        // Banner keeps a 676:182 aspect ratio
        val height = width * (182 / 676.0)

        val banner = view.findViewById(R.id.banner) as TextView
        // 888 * 182 / 676.0 is about 239.08, and toInt truncates it to 239px. The .0 forces
        // floating-point division; integer 182 / 676 would be 0.
        banner.layoutParams.height = height.toInt()
        val settingImmediately = view.findViewById(R.id.btn_setting_immediately) as LoadingButton
        val settingLater = view.findViewById(R.id.btn_setting_later) as TextView

        settingImmediately.setCustomStyle(StyleConfig.getDefaultColors())
        // The dialog is dismissed before the activity starts, so it does not stay behind the
        // settings screen.
        settingImmediately.setOnClickListener { _ ->
            dismiss()
            trackEvent(TrackEventNames.settingNowClick())
            startActivity(Intent(activity, ReceptionModeActivity::class.java))
        }
        settingLater.setOnClickListener { _ ->
            dismiss()
            val context = context!!
            // The stored count is read before it is incremented, so this event fires only on the
            // user's second "later" choice.
            if (ReceptionModePrefs.getSetLaterCount(context) == 1) {
                trackEvent(TrackEventNames.settingLaterClick())
            }
            ReceptionModePrefs.incrementSetLaterCount(context)
            // Saves when the reminder was last shown to the user.
            ReceptionModePrefs.recordRemindTime(context)

            CommonDialog.create(activity as FragmentActivity, "设置路径",
                    "稍后你可以在PC端：“设置-通用设置”中，修改客服接待模式。", "知道了")
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Dialog window with no title bar, a transparent background and a fixed width, so the inflated
     * layout supplies all the visible styling.
     */
    class UpgradeDialog(context: Context, theme: Int): AppCompatDialog(context, theme) {
        init {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The window can be null, and then no styling is applied.
            val window = window ?: return

            // The back key and outside taps do not close it; only the two buttons dismiss it.
            setCancelable(false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            // Uses the same width formula as the banner calculation in onViewCreated.
            val width = DimensionUtils.screenWidth(context) - DimensionUtils.dp2px(context, 64.0)
            val height = ViewGroup.LayoutParams.WRAP_CONTENT

            window.setLayout(width, height)
            window.setBackgroundDrawable(ColorDrawable(0x00000000))
        }
    }
}
