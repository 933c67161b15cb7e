/*
 * Shows a menu popup on the goods details screen with collection, feedback, message and "no like"
 * rows plus a close button. Construction inflates the layout, configures the window and wires up
 * the clicks. showAsDropDown places the popup below an anchor and fades the content in. Each row
 * tap runs its action and then calls dismiss(), which resets the status bar and fades the content
 * out. The window only really closes when that fade ends, and the dismissing flag blocks repeated
 * dismisses during the fade.
 */
package com.dornevik.mars.business.goodsDetails.address

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.dornevik.mars.R
import com.dornevik.mars.business.goodsDetails.GoodsDetailsActivity
import com.dornevik.mars.business.message.im.config.ImManager
import com.dornevik.mars.business.share.ShareItemFactory
import com.dornevik.mars.medium.util.AppIntentUtils
import com.dornevik.mars.medium.util.ResourceUtil
import com.dornevik.mars.medium.view.SmartNotificationView
import com.dornevik.mars.medium.weex.MarsNavigatorModule
import com.youzan.mobile.immersionbar.ImmersionBar

/**
 * @desc 商品详情菜单栏弹窗
 */
class GoodsDetailsMenuPopup(private val context: Context, width: Int, height: Int, private val listener: GoodsDetailsMenuListener?) : PopupWindow(width, height), View.OnClickListener {
    /**
     * Inflated once at construction and reused every time the popup is shown.
     */
    private val contentView = LayoutInflater.from(context).inflate(R.layout.pw_goods_detail_setting, null)

    private val fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in)
    private val fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out)

    private lateinit var closeButton: ImageView
    private lateinit var contentLayout: LinearLayout
    private lateinit var titleLayout: LinearLayout
    private lateinit var collectionLayout: LinearLayout
    private lateinit var feedbackLayout: LinearLayout
    private lateinit var messageLayout: LinearLayout
    private lateinit var noLikeLayout: LinearLayout
    private lateinit var messageBadge: SmartNotificationView

    /**
     * True from the start of dismiss() until the fade-out ends; reset on each successful show.
     */
    private var dismissing = false

    init {
        contentView.let {
            this.setContentView(it)
            this.isOutsideTouchable = true
            // A non-null background, together with outside-touchable and focusable, lets outside
            // taps and the back key close the popup.
            this.setBackgroundDrawable(BitmapDrawable())
            this.isFocusable = true
            this.animationStyle = R.style.WindowStyle

        }
        initViews()
    }

    /**
     * Implemented by the host; its one callback fires when the collection row is tapped, just
     * before the popup closes.
     */
    interface GoodsDetailsMenuListener {

        fun onCollectionClicked()

    }

    private fun initViews() {
        closeButton = contentView.findViewById(R.id.iv_close) as ImageView
        titleLayout = contentView.findViewById(R.id.ll_title) as LinearLayout
        collectionLayout = contentView.findViewById(R.id.ll_collection) as LinearLayout
        feedbackLayout = contentView.findViewById(R.id.ll_feedback) as LinearLayout
        messageLayout = contentView.findViewById(R.id.ll_message) as LinearLayout
        noLikeLayout = contentView.findViewById(R.id.ll_no_like) as LinearLayout
        contentLayout = contentView.findViewById(R.id.layout_content) as LinearLayout
        messageBadge = contentView.findViewById(R.id.smart_message) as SmartNotificationView

        // The unread count is read once here, so the badge stays fixed for the life of this popup
        // instance; a count of zero or less hides it.
        if (ImManager.getUnreadCount() > 0) {
            messageBadge.setShowCount(ImManager.getUnreadCount())
            messageBadge.visibility = View.VISIBLE
        } else {
            messageBadge.visibility = View.GONE
        }

        collectionLayout.setOnClickListener(this)
        feedbackLayout.setOnClickListener(this)
        messageLayout.setOnClickListener(this)
        noLikeLayout.setOnClickListener(this)
        closeButton.setOnClickListener(this)
        // Top padding equal to the status bar height keeps the title row clear of the status bar.
        titleLayout.setPadding(0, ResourceUtil.getStatusBarHeight(), 0, 0)
    }

    /**
     * Each item runs its action first and then dismisses; the feedback row requires the context to
     * be an Activity.
     */
    override fun onClick(view: View) {
        if (view == collectionLayout) {
            listener?.onCollectionClicked()
            dismiss()
        } else if (view == feedbackLayout) {
            (context as Activity).startActivity(AppIntentUtils.buildHomeIntent(context))
            dismiss()
        } else if (view == messageLayout) {
            ShareItemFactory.gotoMessageCenter(context)
            dismiss()
        } else if (view == noLikeLayout) {
            // Opens search through the navigator module, passing a null argument.
            MarsNavigatorModule.toSearch(null)
            dismiss()
        } else if (view == closeButton) {
            dismiss()
        }
    }

    /**
     * From Android N on, the popup is placed by screen coordinates at the anchor's x and at its
     * bottom edge minus the status bar height. An anchor at y 200 with height 56 and a 24 px
     * status bar gives y 232. Any exception while showing is printed and swallowed, and the
     * fade-in then does not start.
     */
    override fun showAsDropDown(anchor: View) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val location = IntArray(2)
                anchor.getLocationOnScreen(location)
                val anchorHeight = anchor.height
                super.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] + anchorHeight - ResourceUtil.getStatusBarHeight())
            } else {
                super.showAsDropDown(anchor)
            }
            dismissing = false
            contentLayout.startAnimation(fadeInAnimation)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This guard turns repeated calls during the fade into no-ops.
     */
    override fun dismiss() {
        if (dismissing) {
            return
        }
        dismissing = true
        // Requires the context to be a GoodsDetailsActivity; restores a transparent status bar
        // with dark status bar text.
        ImmersionBar.with(context as GoodsDetailsActivity).transparentStatusBar().statusBarColor(R.color.transparent).statusBarDarkFont(true).init()
        dismiss()
        contentLayout.startAnimation(fadeOutAnimation)
        // The listener is attached right after the animation starts; when the animation ends, the
        // flag clears and the window really closes.
        fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}

            @SuppressLint("ObsoleteSdkInt")
            override fun onAnimationEnd(animation: Animation) {
                dismissing = false
                dismissSuper()
            }
        })
    }

    /**
     * Lets the animation listener reach PopupWindow.dismiss() directly; calling dismiss() there
     * would go through this class's override instead.
     */
    private fun dismissSuper() {
        super.dismiss()
    }


}
