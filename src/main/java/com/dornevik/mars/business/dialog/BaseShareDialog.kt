/*
 * Builds the shared shell for the share dialogs. The constructor inflates dialog_base, and a
 * subclass may swap it for another layout in its own init block. onCreate installs that layout,
 * picks the window animation, wires the back and save buttons, and then calls the subclass's
 * setup(). From setup, subclasses fill the header and the content frame through the setters and
 * inflateContent, and size the window with setHeightRatio. Subclasses override onClick and call
 * super, so back always dismisses.
 */
package com.dornevik.mars.business.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.dornevik.mars.R
import com.dornevik.mars.medium.util.StringUtil

abstract class BaseShareDialog(val activity: Activity) : Dialog(activity, R.style.HunterDialogStyle), View.OnClickListener {
    private var ready = false
    /**
     * The layout that onCreate installs. It is non-null from construction on, which is why
     * onCreate can assert it.
     */
    private var contentView: View? = null

    init{
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_base, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This calls the View overload, not the overridden Int one, so the stored layout is really
        // installed here.
        setContentView(contentView!!)
        // On this one device brand the dialog fades in place. Every other device slides it up,
        // anchored to the bottom edge.
        if (StringUtil.isEqual(Build.BRAND, "Nokia")) {
            window!!.setWindowAnimations(R.style.FadeIn_Out)
        } else {
            window!!.setWindowAnimations(R.style.AnimBottom)
            window!!.setGravity(Gravity.BOTTOM)
        }
        ready = true
        // These lookups only work after setContentView above, and setup() runs last so subclasses
        // find views and listeners ready.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_save).setOnClickListener(this)
        setup()
    }

    abstract fun setup()

    fun setSubmitText(title: String) {
        findViewById<TextView>(R.id.tv_submit).text = title
    }

    fun setBackIcon(res: Int) {
        findViewById<ImageView>(R.id.iv_back).setImageResource(res)
    }
    fun setSaveText(title: String) {
        findViewById<TextView>(R.id.tv_save).text = title
    }
    fun setSaveBackground(res: Int) {
        findViewById<TextView>(R.id.tv_save).setBackgroundResource(res)
    }

    /**
     * The view is inflated with no parent and replaces anything already in fl_content, so repeated
     * calls swap the content rather than stack it.
     */
    fun inflateContent(resource: Int): View? {
        val content = LayoutInflater.from(context).inflate(resource, null)
        if (content != null) {
            findViewById<FrameLayout>(R.id.fl_content).removeAllViews()
            findViewById<FrameLayout>(R.id.fl_content).addView(content)
            return content
        }
        return null
    }

    // Only replaces the layout that onCreate later installs as the dialog content
    override fun setContentView(layout: Int) {
        this.contentView = LayoutInflater.from(context).inflate(layout, null)
    }

    /**
     * Height is the display height times the ratio, truncated, so a 1920 px display with 0.8 gives
     * 1536 px. Width fills the screen.
     */
    fun setHeightRatio(ratio: Float) {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val attributes = window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = (activity.windowManager.defaultDisplay.height * ratio).toInt()
        window?.attributes = attributes
    }

    override fun onClick(view: View?) {
        // Views are matched against the ones found in the current layout. Only back is handled
        // here, by dismissing.
        when (view) {
            findViewById<ImageView>(R.id.iv_back) -> {
                this.dismiss()
            }
        }
    }

    override fun show() {
        try {
            // Any exception from showing is printed and swallowed, so the caller gets no sign that
            // the dialog failed to appear.
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
