/*
 * Shows a dialog anchored to the bottom of the screen that hosts a DateTimePickerView. The config
 * comes from the fragment arguments when present, otherwise from the shared holder. onCreate
 * resolves it before onCreateView hands it to the view and runs initView. Cancel dismisses the
 * dialog. Confirm builds a result from the config, toasts its text and dismisses. onStart then
 * styles the window: bottom gravity, full width and a transparent background.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import com.youzan.retail.ui.R
import com.youzan.retail.ui.timepicker.config.PickerConfig
import com.youzan.retail.ui.timepicker.config.PickerConfigHolder

/**
 * 从底部弹出的日期时间选择对话框，配置通过参数 "pic_config" 传入。
 */
class DateTimePickerDialogFragment : DialogFragment() {

    companion object {
        private const val PICKER_CONFIG = "pic_config"
    }

    /**
     * Starts as the shared config and is replaced in onCreate only when arguments exist.
     */
    var config: PickerConfig = PickerConfigHolder.sharedConfig
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // If the arguments lack this key, getSerializable yields null and the non-null cast
            // throws.
            config = arguments.getSerializable(PICKER_CONFIG) as PickerConfig
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A window feature has to be requested before content is added, which is why this runs
        // here and not in onStart.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With a null parent, the root's XML layout params are dropped, so the width is set later
        // in onStart.
        val rootView = inflater.inflate(R.layout.yzwidget_dialogfragment_time_picker, null)!!
        (rootView.findViewById(R.id.date_time_picker) as DateTimePickerView).apply {
            setConfigCenter(this@DateTimePickerDialogFragment.config)
            initView()
            setBottomBtnClickListener(object : DateTimePickerView.BottomBtnClickListener {
                override fun onCancel() {
                    this@DateTimePickerDialogFragment.dismiss()
                }

                override fun onConfirm() {
                    // The text is taken from a result created by the config itself, not read from
                    // the wheel view.
                    val result = this@DateTimePickerDialogFragment.config.createPickerView()
                    Toast.makeText(activity, result.text, Toast.LENGTH_SHORT).show()
                    this@DateTimePickerDialogFragment.dismiss()
                }
            })
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog.window!!.run {
            // The modified attributes are assigned back because the window applies them only on
            // assignment.
            attributes = (attributes).apply {
                gravity = Gravity.BOTTOM
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            // The transparent drawable replaces the default dialog background, so only the
            // layout's own background shows.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
