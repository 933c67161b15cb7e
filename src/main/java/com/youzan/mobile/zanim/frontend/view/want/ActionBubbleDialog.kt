/*
 * Shows a borderless, undimmed dialog with a content view inside a bubble container and places it
 * beside an anchor view. Callers chain setAnchorView, setContentView and setDirection before
 * showing it. onCreate takes content from createContentView when that returns a view, and
 * onCreateView inflates the container, adds the content and calls updatePosition. updatePosition
 * measures the bubble, picks a side, writes window x and y, shifts the arrow near screen edges and
 * chooses the animation; it runs again 200 ms after the view is created. An anchor must be set
 * before showing, because onCreate dismisses without one and updatePosition dereferences it.
 */
package com.youzan.mobile.zanim.frontend.view.want

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.youzan.mobile.zanim.R
import com.youzan.retail.ui.util.DimensionUtils
import com.youzan.retail.ui.widget.BubbleLayout

/**
 * 操作气泡
 */
class ActionBubbleDialog : DialogFragment() {

    companion object {
        fun newInstance(): ActionBubbleDialog {
            return ActionBubbleDialog()
        }
    }

    ///// args /////
    private var direction: Int = 1  // 默认显示在锚点上方或下方

    ///// data /////
    private var anchorView: View? = null
    /**
     * Minimum arrow distance from the bubble's edge when the arrow is shifted, set in onCreate
     * from a dimension resource.
     */
    private var arrowOffset = 0

    ///// vars /////
    private lateinit var mContainer: BubbleLayout
    private var contentView: View? = null
    /**
     * Layout inflated into the container only when no content view was given; 0 means none was
     * set.
     */
    private var contentLayoutId: Int = 0
    /**
     * 0 means keep the container's own bubble colour.
     */
    private var bubbleColor: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("BubbleDialog", "onCreate: ")
        // Runs before super.onCreate, so a view returned here replaces one given through
        // setContentView.
        val view = createContentView(context!!)
        if (view != null) {
            contentView = view
        }
        arrowOffset = resources.getDimension(R.dimen.dp_36).toInt()
        super.onCreate(savedInstanceState)
        // Recreated by the system (e.g. after a rotation) without its anchor and content: nothing
        // to show.
        if (anchorView == null) dismissAllowingStateLoss()
    }

    /**
     * Returning null keeps whatever content was set through setContentView.
     */
    open fun createContentView(context: Context): View?{
        return null
    }

    fun setContentView(content: View): ActionBubbleDialog {
        this.contentView = content
        return this
    }

    /**
     * 1 : 气泡显示在锚点上方或下方
     * 其他 : 气泡显示在锚点左侧或右侧
     * @param direction
     * @return
     */
    fun setDirection(direction: Int): ActionBubbleDialog {
        this.direction = direction
        return this
    }


    @SuppressLint("ResourceType")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Log.d("BubbleDialog", "onCreateDialog: ")
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window!!
        val windowParams = window.attributes

        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // A colour of 0 is fully transparent, so only the bubble itself is drawn.
        window.setBackgroundDrawable(ColorDrawable(0))

        windowParams.dimAmount = 0.0f
        // With top-start gravity, the params.x and params.y written later are offsets from the
        // top-left corner.
        windowParams.gravity = Gravity.START or Gravity.TOP
        windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = windowParams

        return dialog
    }

    /**
     * 传入触发气泡的anchor view
     * @param anchor
     */
    fun setAnchorView(anchor: View): ActionBubbleDialog {
        this.anchorView = anchor
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.i("BubbleDialog", "onCreateView: ")
        val view = inflater.inflate(R.layout.yzwidget_bubble_container, null)
        mContainer = view.findViewById(R.id.bl_container)
        if (contentView == null) {
            contentView = inflater.inflate(contentLayoutId, mContainer, false)
        }
        //background Color
        if (bubbleColor != 0) {
            mContainer.setBubbleColor(bubbleColor)
        }
        // The container must hold the content before updatePosition measures it.
        mContainer.addView(contentView);

        updatePosition()
        return view
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Detaches the content so the same contentView can be added to a new container on a later
        // show; addView fails on a child that still has a parent.
        mContainer.removeAllViews()
        super.onDismiss(dialog)
    }

    @SuppressLint("ResourceType")
    private fun updatePosition() {
        val location = IntArray(2)
        val onScreenLocation = IntArray(2)
        anchorView?.getLocationInWindow(location)
        // Screen coordinates drive every placement below; the in-window location is only logged.
        anchorView!!.getLocationOnScreen(onScreenLocation)

        val dialog = dialog
        val realScreenHeight = DimensionUtils.getRealScreenHeight(dialog.context)

        //点击区域位置
        Log.i("BubbleDialog", "clickView: left:" + anchorView?.left + " top: " + anchorView?.top)
        Log.i("BubbleDialog", "realScreenHeight: " + realScreenHeight)
        val clickH = anchorView!!.measuredHeight
        val clickW = anchorView!!.measuredWidth
        //气泡View大小
        val bubbleHeight = measureBubbleHeight()
        val bubbleWidth = measureBubbleWidth()

        val screenWidth = DimensionUtils.getScreenWidth(dialog.context)

        Log.d("BubbleDialog", "clickView height: " + clickH
                + " width: " + clickW + " ")
        Log.d("BubbleDialog", "OnScreen: X: " + onScreenLocation[0] + " Y: " + onScreenLocation[1])
        Log.d("BubbleDialog", "InWindow: outPosX: " + location[0] + " Y:" + location[1])
        Log.d("BubbleDialog", "statusBar height : " + statusBarHeight)
        Log.d("BubbleDialog", "screen width: " + screenWidth
                + " screen height: " + realScreenHeight + " ")
        Log.d("BubbleDialog", " bubbleHeight: " + bubbleHeight + " bubbleWidth: " + bubbleWidth)

        val window = dialog.window
        val params = window!!.attributes
        // 气泡方向: 1、2、3、4，同时决定弹出动画
        val fromGravity: Int
        if (direction == 1) {
            // Below is tried first. Example: anchor y 1800, height 100, bubble 300, screen 2000
            // gives 2200 > 2000, so the bubble goes above at y = 1800 - statusBar - 300.
            if (onScreenLocation[1] + clickH + bubbleHeight > realScreenHeight) {
                fromGravity = 4
                mContainer.setDirection(4)
                //设置 DialogFragment 的位置
                params.y = onScreenLocation[1] - statusBarHeight - bubbleHeight
                // Centres the bubble horizontally on the anchor; the status bar height is
                // subtracted because y is screen-based.
                params.x = onScreenLocation[0] + clickW / 2 - bubbleWidth / 2
            } else {
                fromGravity = 2
                mContainer.setDirection(2)

                params.y = onScreenLocation[1] - statusBarHeight + clickH
                params.x = onScreenLocation[0] + clickW / 2 - bubbleWidth / 2
            }
            Log.i("BubbleDialog", "dialog pos: x: " + params.x + "  y: " + params.y)

            // True when the centred bubble's right edge passes the screen width; the arrow then
            // moves right by half the size difference, capped so it stays arrowOffset from the
            // bubble's edge.
            if (onScreenLocation[0] + bubbleWidth / 2 + clickW / 2 > screenWidth) {
                Log.i("BubbleDialog", "箭头右移: ")
                val edge = bubbleWidth * 1f - clickW * 1f
                val maxOffset = bubbleWidth / 2 - arrowOffset
                mContainer.setOffsetX(Math.min(maxOffset.toFloat(), edge / 2))
            } else if (onScreenLocation[0] + clickW / 2 - bubbleWidth / 2 < 0) {
                Log.i("BubbleDialog", "箭头左移: ")
                val edge = clickW * 1f - bubbleWidth * 1f
                val minOffset = arrowOffset - bubbleWidth / 2
                mContainer.setOffsetX(Math.max(minOffset.toFloat(), edge / 2))
            }
        } else {
            // The bubble goes left of the anchor only when it fits between the screen's left edge
            // and the anchor; otherwise it goes to the right.
            if (onScreenLocation[0] > bubbleWidth) {
                mContainer.setDirection(3)
                fromGravity = 3
                params.x = onScreenLocation[0] - bubbleWidth
                params.y = onScreenLocation[1] + clickH / 2 - bubbleHeight / 2 - statusBarHeight
            } else {
                mContainer.setDirection(1)
                fromGravity = 1
                params.x = onScreenLocation[0] + clickW
                params.y = onScreenLocation[1] + clickH / 2 - bubbleHeight / 2 - statusBarHeight
            }
            // Same arrow shift as above, done vertically: the offset is clamped so the arrow stays
            // at least arrowOffset from the bubble's top or bottom.
            if (onScreenLocation[1] + clickH / 2 - bubbleHeight / 2 - statusBarHeight < 0) {
                Log.i("BubbleDialog", "超出屏幕的上边界 ,箭头上移 ")
                //clickY+clickH/2-statusBar-bubbleH/2  屏幕向上偏移
                val edge = onScreenLocation[1] + clickH * 1f / 2f - statusBarHeight - bubbleHeight * 1f / 2f
                mContainer.setOffsetY(Math.max((arrowOffset - bubbleHeight / 2).toFloat(), edge))
            } else if (onScreenLocation[1] + clickH / 2 + bubbleHeight / 2 > realScreenHeight) {
                Log.i("BubbleDialog", "超出屏幕下边界 ,箭头下移 offset" + (onScreenLocation[1] + clickH * 1f / 2f + bubbleHeight * 1f / 2f - realScreenHeight))
                //clickY+ clickH/2+bubbleH/2-  realScreenHeight  屏幕向下偏移
                val edge = onScreenLocation[1] + clickH * 1f / 2f + bubbleHeight * 1f / 2f - realScreenHeight
                mContainer.setOffsetY(Math.min((bubbleHeight / 2 - arrowOffset).toFloat(), edge))
            }
        }
        // Position changes take effect only once the attributes are written back to the window.
        window.attributes = params

        //animation
        when (fromGravity) {
            1 -> window.setWindowAnimations(R.style.yzwidget_popover_left_anim)
            3 -> window.setWindowAnimations(R.style.yzwidget_popover_right_anim)
            4 -> window.setWindowAnimations(R.style.yzwidget_popover_bottom_anim)
            2 -> window.setWindowAnimations(R.style.yzwidget_popover_top_anim)
        }
    }

    private val statusBarHeight: Int
        get() {
            // Looks up the platform's status bar dimension by name on every access.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            return resources.getDimensionPixelSize(resourceId)
        }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.d("BubbleDialog", "onActivityCreated: ")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d("BubbleDialog", "onViewCreated: ")
        // Repositions after 200 ms, once the laid-out sizes are final; the first call in
        // onCreateView may measure before layout.
        view.postDelayed({
            // 如果在延迟过程中，fragment被销毁了，那么就不执行后续逻辑
            if (dialog == null || context == null || !isVisible || isDetached || isRemoving()) return@postDelayed
            updatePosition()
        }, 200)
    }

    private fun measureBubbleHeight(): Int {
        // A spec of 0 is UNSPECIFIED, so the container reports its natural size, unbounded by the
        // window.
        mContainer.measure(0, 0)
        return mContainer.measuredHeight
    }

    private fun measureBubbleWidth(): Int {
        mContainer.measure(0, 0)
        return mContainer.measuredWidth
    }

}
