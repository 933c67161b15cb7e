/*
 * Drop-down settings menu for an article detail screen, with rows for collect, feedback, message
 * center, a share-behavior action, sharing, and a close icon. The init block inflates and binds
 * the views, then builds a ShareInfo from the article's title, description, first image and id
 * extras, which the share-behavior row uses later. showAsDropDown fades the content in and dismiss
 * fades it out. The window itself closes only when the fade-out ends, and the dismissing flag
 * makes repeated dismiss calls return early until then. Collection taps and dismissal are reported
 * through the optional ArticleSettingListener, and setDisplayInfo supplies the ids sent with the
 * share tracking event.
 */
package com.dornevik.mars.business.found.ui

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
import com.dornevik.mars.business.found.entity.ArticleDetailEntity
import com.dornevik.mars.business.message.im.config.ImManager
import com.dornevik.mars.business.share.ContentShareDialog
import com.dornevik.mars.business.share.ShareItemFactory
import com.dornevik.mars.business.share.entity.MarsShareHunterItem
import com.dornevik.mars.business.share.entity.ShareInfo
import com.dornevik.mars.medium.base.activity.UrlActivity
import com.dornevik.mars.medium.util.ResourceUtil
import com.dornevik.mars.medium.util.StringUtil
import com.dornevik.mars.medium.util.Tracker
import com.dornevik.mars.medium.view.SmartNotificationView
import com.youzan.mobile.immersionbar.ImmersionBar

class ArticleSettingPopup(private val context: Context,
                          width: Int,
                          height: Int,
                          articleDetailEntity: ArticleDetailEntity,
                          private val listener: ArticleSettingListener?) : PopupWindow(width, height), View.OnClickListener {

    /**
     * Stays 0 until setDisplayInfo passes a non-null id. It is sent as display_id when the share
     * row is tapped.
     */
    private var displayId: Long = 0
    private var originBannerId: String? = null
    private val article : ArticleDetailEntity = articleDetailEntity
    private val contentView = LayoutInflater.from(context).inflate(R.layout.pw_found_detail_setting, null)
    private lateinit var llCollection : LinearLayout
    private lateinit var llFeedback : LinearLayout
    private lateinit var llMessage : LinearLayout
    private lateinit var llNoLike : LinearLayout
    private lateinit var llTitle : LinearLayout
    private lateinit var llShare : LinearLayout
    private var closeIcon : ImageView? = null
    private lateinit var layoutContent : LinearLayout
    private lateinit var smartMessage : SmartNotificationView
    /**
     * Assigned in the init block and read by the share-behavior row.
     */
    private lateinit var mShareInfo : ShareInfo

    /**
     * True from the first dismiss call until the fade-out ends, or until showAsDropDown runs
     * again. Any dismiss call made in between returns immediately.
     */
    private var dismissing = false

    private val fadeInAnimation: Animation
    private val fadeOutAnimation: Animation

    init {
        //初始化pop窗口
        setContentView(contentView)
        isOutsideTouchable = true
        setBackgroundDrawable(BitmapDrawable())
        isFocusable = true
        animationStyle = R.style.WindowStyle
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in)
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        //绑定View
        bindViews()
        if(article != null){
            mShareInfo = ShareInfo()
            mShareInfo.title = article.title
            mShareInfo.desc = article.desc

            //保证不为空
            if (article.articleImages != null && article.articleImages.size > 0) {
                // The first article image is preferred, then the first goods image. imgUrl stays
                // unset if both lists are null or empty.
                mShareInfo.imgUrl = article.articleImages[0]
            } else if (article.goodsList != null && article.goodsList.size > 0) {
                mShareInfo.imgUrl = article.goodsList[0].imageUrl
            }

            val extras: HashMap<String, String> = hashMapOf<String,String>()

            // All extras are stored as strings, and key_type is the constant "2" for every
            // article.
            extras["key_article_id"] = article.id.toString()
            extras["key_kol_id"] = article.kolId.toString()
            extras["key_type"] = 2.toString()
            mShareInfo.extras = extras
        }
    }

    /**
     * 初始化View
     */
    private fun bindViews(){
        closeIcon = contentView.findViewById<View>(R.id.close_icon) as ImageView
        llCollection = contentView.findViewById<View>(R.id.ll_collection) as LinearLayout
        llFeedback = contentView.findViewById<View>(R.id.ll_feedback) as LinearLayout
        llMessage = contentView.findViewById<View>(R.id.ll_message) as LinearLayout
        llNoLike = contentView.findViewById<View>(R.id.ll_no_like) as LinearLayout
        layoutContent = contentView.findViewById<View>(R.id.layout_content) as LinearLayout
        llShare = contentView.findViewById<View>(R.id.ll_share) as LinearLayout
        smartMessage = contentView.findViewById<View>(R.id.smart_message) as SmartNotificationView
        llTitle = contentView.findViewById<View>(R.id.ll_title) as LinearLayout
        //绑定未读消息
        if (ImManager.getUnreadCount() > 0) {
            smartMessage.setShowCount(ImManager.getUnreadCount())
            smartMessage.visibility = View.VISIBLE
        } else {
            smartMessage.visibility = View.GONE
        }

        //设置监听事件
        llCollection.setOnClickListener(this)
        llFeedback.setOnClickListener(this)
        llMessage.setOnClickListener(this)
        llNoLike.setOnClickListener(this)
        closeIcon!!.setOnClickListener(this)
        llShare.setOnClickListener(this)


        // The context must be an Activity, because it is cast here and again in onClick.
        // ImmersionBar adjusts the title row for the status bar.
        ImmersionBar.setTitleBar(context as Activity, llTitle)

    }
    /**
     * 设置收藏按钮
     */
    fun updateCollectionIcon() {
        // The article's own collect state (not its KOL's follow flag).
        if (article.hasCollected()) {
            // The collected state is shown by swapping the collection row's whole background
            // drawable.
            llCollection.setBackgroundResource(R.drawable.icon_found_collection_ok)
        } else {
            llCollection.setBackgroundResource(R.drawable.icon_found_collection)
        }
    }

    override fun onClick(v: View) {
        when (v) {
            llCollection -> {
                //如果设置了监听
                if (listener != null) {
                    // Passes the article's collect state as it was before this tap. This popup
                    // changes neither the article nor its icon, so any toggling is up to the
                    // listener.
                    listener.onCollectionChanged(article.hasCollected())
                }
                dismiss()
            }
            llFeedback -> {
                UrlActivity.open(context, "https://feedback.example/v3/page?alias=3t6hqn2")
                dismiss()
            }
            llMessage -> {
                // 消息通知页面
                ShareItemFactory.gotoMessageCenter(context)
                dismiss()
            }
            llNoLike -> {
                // Unlike the other rows, this one does not close the popup right away. It closes
                // only when the share callback reports success or failure, so the popup stays open
                // while the share runs.
                ShareItemFactory.shareBehavior(context as Activity, mShareInfo, object : MarsShareHunterItem.MarsShareListener{
                    override fun onShareSuccess() {
                        dismiss()
                    }

                    override fun onShareFailed() {
                        dismiss()
                    }

                })
            }
            llShare -> {
                // The share dialog opens first. A share click is then tracked with display_id,
                // plus origin_banner_id when StringUtil.isAllNotEmpty accepts it.
                ContentShareDialog(context as Activity, article, true).show()
                val map = HashMap<String, String?>()
                map["display_id"] = displayId.toString()
                if (StringUtil.isAllNotEmpty(originBannerId)) {
                    map["origin_banner_id"] = originBannerId!!
                }
                Tracker.trackEvent(context, "share", "click", map, "article_detail")
                dismiss()
            }
            closeIcon -> {
                dismiss()
            }
        }
    }

    /**
     * A null displayId keeps the previous value, which is 0 by default. originBannerId is always
     * overwritten, even with null.
     */
    fun setDisplayInfo(displayId: Long?, originBannerId: String?) {
        if (displayId != null) {
            this.displayId = displayId
        }
        this.originBannerId = originBannerId
    }

    /**
     * From API 24 on, the popup is placed with showAtLocation at the anchor's left edge and at its
     * bottom edge minus the status bar height. For example, an anchor at y 100 with height 50 and
     * a 24-pixel status bar gives y 126. Older versions use the plain drop-down.
     */
    override fun showAsDropDown(anchor: View) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val location = IntArray(2)
                anchor.getLocationOnScreen(location)
                val height = anchor.height
                val statusBarHeight = ResourceUtil.getStatusBarHeight()
                super.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0],
                        location[1] + height - statusBarHeight)
            } else {
                super.showAsDropDown(anchor)
            }
            // Clearing the flag lets a popup that is shown again be dismissed, even if an earlier
            // fade-out never finished.
            dismissing = false
            layoutContent.startAnimation(fadeInAnimation)
        } catch (e: Exception) {
            // A failure while showing is only printed. If the show call itself throws, the fade-in
            // is skipped.
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        if (dismissing) {
            return
        }
        dismissing = true
        Companion@dismiss()
        // onDismissed fires as soon as closing begins, before the fade-out runs and before the
        // window is gone.
        if (listener != null) {
            listener.onDismissed()
        }
        layoutContent.startAnimation(fadeOutAnimation)
        // The listener is attached right after startAnimation is called and still receives
        // onAnimationEnd, because the animation runs on later frames.
        fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            @SuppressLint("ObsoleteSdkInt")
            override fun onAnimationEnd(animation: Animation) {
                dismissing = false
               // Calls PopupWindow.dismiss directly and skips this override, so the window closes
               // only once the fade-out has completed.
               super@ArticleSettingPopup.dismiss()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /**
     * Callbacks to the host: onDismissed when closing begins, and onCollectionChanged with the
     * collect state from before the tap.
     */
    interface ArticleSettingListener{
        fun onDismissed()
        fun onCollectionChanged(state : Boolean)
    }
}
