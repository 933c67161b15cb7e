/*
 * Shows a bottom sheet listing the guarantee entries passed to the constructor, with a button that
 * closes it. The views are built in init during construction rather than in onCreate, so
 * setTitleText can be called right after the dialog is created, before it is shown. The window is
 * sized and animated the same way as the coupon dialog.
 */
package com.dornevik.mars.business.goodsDetails.address

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dornevik.mars.R
import com.dornevik.mars.business.goodsDetails.adapter.GuaranteeAdapter
import com.dornevik.mars.business.goodsDetails.entity.GuaranteeInfo
import com.dornevik.mars.medium.util.StringUtil

class GuaranteeDialog(private val activity: Activity, private val guarantees: ArrayList<GuaranteeInfo>) : Dialog(activity, R.style.HunterDialogStyle), View.OnClickListener {
    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_guarantee, null)
    private lateinit var tvTitle: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: GuaranteeAdapter
    private lateinit var tvSubmit: TextView

    /**
     * Running initView at construction means every lateinit view exists before any public method
     * can be called.
     */
    init {
        initView()
    }

    fun initView() {
        setContentView(contentView)
        // A brand equal to "Nokia" gets a fade animation at default gravity; any other brand
        // slides up from the bottom.
        if (StringUtil.isEqual(Build.BRAND, "Nokia")) {
            window!!.setWindowAnimations(R.style.FadeIn_Out)
        } else {
            window!!.setWindowAnimations(R.style.AnimBottom)
            window!!.setGravity(Gravity.BOTTOM)
        }

        val lp = window!!.attributes
        lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT

        val d = activity.windowManager.defaultDisplay
        // The window height is 80% of the display height; for example, an 1800 px display gives
        // 1440 px.
        lp.height = (d.height * 0.8).toInt()
        window!!.attributes = lp

        recyclerView = contentView.findViewById(R.id.recycler_view) as RecyclerView
        tvSubmit = contentView.findViewById(R.id.tv_submit) as TextView
        tvTitle = contentView.findViewById(R.id.tv_title) as TextView
        adapter = GuaranteeAdapter()

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        tvSubmit.setOnClickListener(this)
        // The list is handed to the adapter only once, here, and no method in this class sets it
        // again.
        adapter.setGuarantees(guarantees)
    }

    /**
     * Forces the title view visible whatever its layout visibility is, then sets its text.
     */
    fun setTitleText(title: String) {
        tvTitle.visibility = View.VISIBLE
        tvTitle.text = title
    }

    /**
     * Only the tv_submit view dismisses the dialog. Taps on other views that route here are
     * ignored.
     */
    override fun onClick(v: View?) {
        if (v == tvSubmit) {
            this@GuaranteeDialog.dismiss()
        }
    }

}
