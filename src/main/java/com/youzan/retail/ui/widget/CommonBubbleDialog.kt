/*
 * Shows a content view inside a bubble-shaped dialog window placed next to an anchor view, with an
 * arrow pointing at the anchor. Callers configure it through chained setters, or a subclass
 * through createContentView, before the fragment is shown. onCreate and onCreateView then read
 * that state and build the BubbleLayout container. updatePosition measures the container and
 * writes the window's x and y, the arrow direction, an arrow offset near screen edges and a window
 * animation. The anchor and content are held only in plain fields of the fragment.
 */
package com.youzan.retail.ui.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.annotation.ColorInt
import android.support.v4.app.DialogFragment
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout

import com.youzan.retail.ui.R
import com.youzan.retail.ui.util.DimensionUtils

/**
 * Open so subclasses can supply content through createContentView. Every setter returns this for
 * chaining and must run before show, because its value is read only in onCreate, onCreateView and
 * updatePosition.
 */
open class CommonBubbleDialog : DialogFragment(){

    private var contentLayoutId : Int = 0

    /**
     * Needed by updatePosition, which dereferences it with !!. Its on-screen location decides
     * where the bubble and the arrow go.
     */
    private var anchorView: View? = null

    /**
     * Zero means "not set": onCreateView forwards only non-zero colors, so a color value of 0
     * cannot be applied through setBubbleColor.
     */
    private var bubbleColor: Int = 0

    /**
     * Zero likewise leaves the container's arrow height untouched.
     */
    private var triangleHeight: Int = 0

    private var contentView: View? = null

    /**
     * Pixel value taken from the dp_36 resource. It caps how far updatePosition may offset the
     * arrow from the bubble's center.
     */
    private var edgeMargin: Int = 0

    // 1：气泡显示在锚点的上方或下方；其他值：气泡显示在锚点的左侧或右侧
    private var anchorMode = 1

    /**
     * Assigned in onCreateView. onDismiss and the measuring helpers use it, so they must not run
     * before the view is created.
     */
    private lateinit var mContainer: BubbleLayout

    companion object {
        /**
         * Returns an unconfigured instance; the chained setters supply the anchor and the content.
         */
        fun create(): CommonBubbleDialog {
            return CommonBubbleDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("BubbleDialog", "onCreate: ")
        // The subclass hook runs before super.onCreate. A null result keeps any view given earlier
        // through setContentView instead of clearing it.
        val contentView = createContentView(context!!)
        if (contentView != null) {
            this.contentView = contentView
        }

        edgeMargin = resources.getDimension(R.dimen.dp_36).toInt()

        super.onCreate(savedInstanceState)
        // Recreated by the system (e.g. after a rotation) without its anchor: nothing to point at.
        if (anchorView == null) dismissAllowingStateLoss()
    }

    /**
     * 传入弹窗的子View
     */
    fun setContentView(view: View): CommonBubbleDialog {
        this.contentView = view
        return this
    }

    fun setAnchorMode(anchorMode: Int): CommonBubbleDialog {
        this.anchorMode = anchorMode
        return this
    }

    /**
     * 箭头的高度
     */
    fun setTriangleHeight(triangleHeight: Int): CommonBubbleDialog {
        this.triangleHeight = triangleHeight
        return this
    }

    @SuppressLint("ResourceType")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        Log.d("BubbleDialog", "onCreateDialog: ")

        // A plain dialog with no title, a transparent background and no dimming, so only the
        // bubble drawn by the container is visible.
        val finalDialog = Dialog(requireContext())
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val window = finalDialog.window
        val windowParams = window.attributes

        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        windowParams.dimAmount = 0.0f
        // With START|TOP gravity, windowParams.x and y act as offsets from the top-left corner,
        // which the arithmetic in updatePosition relies on.
        windowParams.gravity = Gravity.START or Gravity.TOP
        // WRAP_CONTENT lets the window take the bubble's measured size, so the computed position
        // matches bubbleWidth and bubbleHeight.
        windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = windowParams
        return finalDialog
    }

    /**
     * 传入弹窗的锚点View
     */
    fun setAnchorView(anchorView: View): CommonBubbleDialog {
        this.anchorView = anchorView
        return this
    }

    /***
     * 子类可以重写这个方法传入contentView
     */
    open fun createContentView(context: Context) : View? {
        return null
    }
    /**
     * 设置弹窗的背景颜色
     */
    fun setBubbleColor(@ColorInt color: Int): CommonBubbleDialog {
        this.bubbleColor = color
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.i("BubbleDialog", "onCreateView: ")
        val rootView = inflater.inflate(R.layout.yzwidget_bubble_container, null)
        this.mContainer = rootView.findViewById(R.id.bl_container)
        // Falls back to inflating contentLayoutId when neither setContentView nor
        // createContentView supplied a view.
        if (contentView == null) {
            contentView = inflater.inflate(contentLayoutId, this.mContainer, false)
        }
        // 设置气泡背景颜色
        if (bubbleColor != 0) {
            this.mContainer.setBubbleColor(bubbleColor)
        }
        // 设置箭头高度
        if (triangleHeight != 0) {
            this.mContainer.setTriangleHeight(triangleHeight)
        }

        // The content wraps its own size, with 4 raw pixels (not dp) of top and bottom margin.
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // 调整contentView的margin
        params.topMargin = 4
        params.bottomMargin = 4
        contentView?.layoutParams = params
        // The content must be added before updatePosition, because the bubble size used there
        // comes from measuring the container with this child inside.
        this.mContainer.addView(contentView)
        updatePosition()
        return rootView
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Detaches the content view from the container. Android allows a view only one parent, so
        // the contentView kept in this fragment can be added again if the view is rebuilt.
        mContainer.removeAllViews()
        super.onDismiss(dialog)
    }

    @SuppressLint("ResourceType")
    private fun updatePosition() {
        // outPos holds the window-relative location and is only logged; all placement uses
        // realLoc, the on-screen location.
        val outPos = IntArray(2)
        val realLoc = IntArray(2)
        anchorView?.getLocationInWindow(outPos)
        anchorView!!.getLocationOnScreen(realLoc)
        val windowHeight = DimensionUtils.getRealScreenHeight(context!!)
        Log.i("BubbleDialog", "clickView: left:${anchorView?.left} top: ${anchorView?.top}")
        Log.i("BubbleDialog", "realScreenHeight: $windowHeight")

        val clickViewHeight = anchorView!!.measuredHeight
        val clickViewWidth = anchorView!!.measuredWidth

        // Measured here, after the content has been added, so the sizes include the content and
        // its margins.
        val bubbleHeight = getBubbleHeight()
        val bubbleWidth = getBubbleWidth()
        val screenWidth = DimensionUtils.getScreenWidth(context!!)

        Log.d("BubbleDialog", "clickView height: " +clickViewHeight +" width: "+clickViewWidth + " ")
        Log.d("BubbleDialog", "OnScreen: X: "+realLoc[0] + " Y: "+realLoc[1])
        Log.d("BubbleDialog", "InWindow: outPosX: "+outPos[0] + " Y:"+outPos[1])
        Log.d("BubbleDialog", "statusBar height : "+getStatusBarHeight())

        Log.d("BubbleDialog", "screen width: $screenWidth screen height: $windowHeight ")
        Log.d("BubbleDialog", " bubbleHeight: $bubbleHeight bubbleWidth: $bubbleWidth")

        val finalDialog = dialog
        val dialogWindow = finalDialog.window
        val windowParams = dialogWindow.attributes

        // 箭头方向：1 左，2 上，3 右，4 下
        var animationStyle = -1

        // Example for mode 1: an anchor at screen y 1000 with height 80, a bubble 300 tall and a
        // screen height of 1280 give 1000+80+300=1380, which exceeds 1280. The bubble therefore
        // goes above the anchor at y = 1000 - statusBar - 300, which is 652 with a 48px status
        // bar. Otherwise it sits directly below the anchor.
        if (anchorMode == 1) {
            // 水平居中气泡
            if (realLoc[1] + clickViewHeight + bubbleHeight > windowHeight) {
                // 当屏幕下方空间不够的时候
                mContainer.setDirection(4)
                windowParams.y = realLoc[1] - getStatusBarHeight() - bubbleHeight
                // Centers the bubble horizontally on the anchor. Integer division truncates odd
                // widths, so the result can be off by up to a pixel per term.
                windowParams.x = realLoc[0] + clickViewWidth / 2 - bubbleWidth / 2

                animationStyle = 4
            } else {
                mContainer.setDirection(2)
                windowParams.y = realLoc[1] - getStatusBarHeight() + clickViewHeight
                windowParams.x = realLoc[0] + clickViewWidth / 2 - bubbleWidth / 2

                animationStyle = 2
            }

            Log.i("BubbleDialog", "dialog pos: x: ${windowParams.x}  y: ${windowParams.y}")

            /// 调整水平位置
            if ((realLoc[0] + bubbleWidth / 2 + clickViewWidth / 2 > screenWidth)) {
                // 当超出屏幕的右边界时
                Log.i("BubbleDialog", "箭头右移: ")
                // A positive offset moves the arrow right toward the anchor, by the overflow past
                // screenWidth that the window is pushed back, limited to bubbleWidth/2-edgeMargin.
                // Example: bubble 300, margin 36, overflow 5 gives min(114, 5)=5.
                val targetOffset = minOf((bubbleWidth / 2 - edgeMargin).toFloat(), realLoc[0] + clickViewWidth * 1f / 2 + bubbleWidth * 1f / 2 - screenWidth)
                mContainer.setOffsetX(targetOffset)

            } else if (realLoc[0] + clickViewWidth / 2 - bubbleWidth / 2 < 0) {
                // 当超出屏幕的左边界时
                Log.i("BubbleDialog", "箭头左移: ")

                // Mirror of the right-edge case with a negative offset. The same numbers give
                // max(-114, -5)=-5.
                val targetOffset = maxOf((edgeMargin - bubbleWidth / 2).toFloat(), realLoc[0] + clickViewWidth * 1f / 2 - bubbleWidth * 1f / 2)
                mContainer.setOffsetX(targetOffset)
            }
        } else {
            // 垂直居中气泡
            if (realLoc[0] > bubbleWidth) {
                // 箭头指向右边
                mContainer.setDirection(3)

                windowParams.x = realLoc[0] - bubbleWidth
                windowParams.y = realLoc[1] + clickViewHeight/2 - bubbleHeight/2 - getStatusBarHeight()

                animationStyle = 3
            } else {
                // 箭头指向左边
                mContainer.setDirection(1)

                windowParams.x = realLoc[0] + clickViewWidth
                windowParams.y = realLoc[1] + clickViewHeight/2 - bubbleHeight/2 - getStatusBarHeight()

                animationStyle = 1
            }

            // 调整垂直位置
            if (realLoc[1] + clickViewHeight/2 - bubbleHeight/2 - getStatusBarHeight() < 0 ) {
                Log.i("BubbleDialog", "超出屏幕的上边界 ,箭头上移 ")

                val targetOffset = maxOf((edgeMargin - bubbleHeight/2).toFloat(),
                        realLoc[1] + clickViewHeight*1f/2 - getStatusBarHeight() - bubbleHeight *1f/2)

                mContainer.setOffsetY(targetOffset)

            }else if (realLoc[1] + clickViewHeight/2 + bubbleHeight/2 > windowHeight) {
                Log.i("BubbleDialog", "超出屏幕下边界 ,箭头下移 offset"
                        +( realLoc[1] + clickViewHeight*1f/2  + bubbleHeight *1f/2 - windowHeight))
                val targetOffset = minOf((bubbleHeight/2 - edgeMargin).toFloat(),
                        realLoc[1] + clickViewHeight*1f/2 + bubbleHeight *1f/2 - windowHeight)

                mContainer.setOffsetY(targetOffset)

            }
        }

        // Window attributes are written back once, after both the position and the arrow offset
        // are decided.
        dialogWindow.attributes = windowParams
        // Every branch above sets animationStyle, so one of the four popover animations always
        // applies, matching the side on which the bubble opens.
        when(animationStyle) {
            1 -> dialogWindow.setWindowAnimations(R.style.yzwidget_popover_left_anim)
            3 -> dialogWindow.setWindowAnimations(R.style.yzwidget_popover_right_anim)
            4 -> dialogWindow.setWindowAnimations(R.style.yzwidget_popover_bottom_anim)
            2 -> dialogWindow.setWindowAnimations(R.style.yzwidget_popover_top_anim)
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name on each call. updatePosition
     * subtracts the result from screen y values to get window y values.
     */
    private fun getStatusBarHeight(): Int {
        /**
         * 获取状态栏高度
         */
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(id)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.d("BubbleDialog", "onActivityCreated: ")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d("BubbleDialog", "onViewCreated: ")
    }

    private fun getBubbleHeight(): Int {
        // A measure spec of 0 is UNSPECIFIED with size 0, so the container reports its natural
        // size without any bound. Each helper measures again.
        mContainer.measure(0,0)
        return mContainer.measuredHeight
    }

    private fun getBubbleWidth(): Int {
        mContainer.measure(0,0)
        return mContainer.measuredWidth
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
