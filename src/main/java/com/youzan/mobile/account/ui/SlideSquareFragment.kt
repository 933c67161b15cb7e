/*
 * Drives a slide-to-verify control in which dragging a square pulls a drawer in from the left, and
 * state methods swap drawables between normal, success and fail looks, show a loading spinner or
 * show a network-error panel. All views are bound in onViewCreated, and until then most public
 * methods do nothing because they check a lateinit property first. Drag events from the square
 * first move the drawer and then go to the optional host DragListener. Sliding starts forbidden,
 * so the host must call resumeSliding or stopLoading before the user can drag.
 */
package com.youzan.mobile.account.ui

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatDelegate
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.youzan.mobile.account.R

class SlideSquareFragment : Fragment() {

    private lateinit var square: DraggableRelativeLayout

    private lateinit var drawer: RelativeLayout

    private lateinit var tipsText: AppCompatTextView

    private lateinit var content: RelativeLayout

    private lateinit var netError: RelativeLayout

    private lateinit var leftCover: View

    private lateinit var arrowImage: AppCompatImageView

    private lateinit var progressbar: ProgressBar

    /**
     * Set by the host. While null, drags only move the drawer.
     */
    private var dragListener: DragListener? = null

    companion object {
        /**
         * Returns a new fragment with no arguments on every call.
         */
        @JvmStatic fun getInstance(): SlideSquareFragment {
            return SlideSquareFragment()
        }
    }

    fun setOnDragListener(dragListener: DragListener) {
        this.dragListener = dragListener
    }

    fun setTipsText(tips: String) {
        if (this::tipsText.isInitialized) {
            tipsText.text = tips
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanaccount_slide_square_fragment, container, false)
    }

    fun goHome() {
        if (this::square.isInitialized && this::drawer.isInitialized) {
            // Setting translation to minus the scroll offset cancels it, so scrollX 40 gives
            // translationX -40. netError and content need no separate check because onViewCreated
            // binds them in the same pass as square and drawer.
            square.translationX = 0f - square.scrollX
            drawer.translationX = (0 - drawer.measuredWidth).toFloat()
            netError.visibility = View.GONE
            content.visibility = View.VISIBLE
        }
    }

    /**
     * Only square is checked because onViewCreated assigns all views together. Unlike makeUsual,
     * this leaves the error panel's visibility as it is.
     */
    fun makeFail() {
        if (!this::square.isInitialized) return
        square.setBackgroundResource(R.drawable.zanaccount_slide_square_square_fail_background)
        drawer.setBackgroundResource(R.drawable.zanaccount_slide_square_drawer_fail)
        leftCover.setBackgroundResource(R.drawable.zanaccount_left_cover_fail)
        arrowImage.setImageResource(R.drawable.zanaccount_wrong)
    }

    fun makeSuccess() {
        if (!this::square.isInitialized) return
        square.setBackgroundResource(R.drawable.zanaccount_slide_square_square_success_background)
        drawer.setBackgroundResource(R.drawable.zanaccount_slide_square_drawer_success)
        leftCover.setBackgroundResource(R.drawable.zanaccount_left_cover_success)
        arrowImage.setImageResource(R.drawable.zanaccount_success)
    }

    fun makeUsual() {
        if (!this::square.isInitialized) return
        square.setBackgroundResource(R.drawable.zanaccount_slide_square_square_normal_background)
        drawer.setBackgroundResource(R.drawable.zanaccount_slide_square_drawer_normal)
        leftCover.setBackgroundResource(R.drawable.zanaccount_left_cover_normal)
        arrowImage.setImageResource(R.drawable.zanaccount_right)
        netError.visibility = View.GONE
        content.visibility = View.VISIBLE
    }

    /**
     * The spinner takes the arrow's place, and dragging stays blocked until stopLoading or
     * resumeSliding.
     */
    fun startLoading() {
        if (!this::progressbar.isInitialized) return
        progressbar.visibility = View.VISIBLE
        arrowImage.visibility = View.GONE
        square.forbidSliding()
    }

    fun stopLoading() {
        if (!this::progressbar.isInitialized) return
        progressbar.visibility = View.GONE
        arrowImage.visibility = View.VISIBLE
        square.resumeSliding()
    }

    fun forbidSliding() {
        // progressbar is assigned after square in onViewCreated, so once it is set, square is set
        // too.
        if (!this::progressbar.isInitialized) return
        square.forbidSliding()
    }

    fun resumeSliding() {
        if (!this::progressbar.isInitialized) return
        square.resumeSliding()
    }

    /**
     * This has no initialization check, so it must only be called after onViewCreated. Each call
     * replaces the click listener. A click restores the content before running onClick.
     */
    fun makeError(onClick: () -> Unit) {
        netError.visibility = View.VISIBLE
        content.visibility = View.GONE
        netError.setOnClickListener({
            netError.visibility = View.GONE
            content.visibility = View.VISIBLE
            onClick.invoke()
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets AppCompat load vector drawables from resources, which must be enabled before any
        // are inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        square = view.findViewById<DraggableRelativeLayout>(R.id.square)
        drawer = view.findViewById<RelativeLayout>(R.id.drawer)
        tipsText = view.findViewById<AppCompatTextView>(R.id.tips_text)
        content = view.findViewById<RelativeLayout>(R.id.content)
        netError = view.findViewById<RelativeLayout>(R.id.net_error)
        leftCover = view.findViewById<View>(R.id.cover)
        arrowImage = view.findViewById<AppCompatImageView>(R.id.arrow)
        progressbar = view.findViewById<ProgressBar>(R.id.progressbar)
        // Sliding starts blocked.
        forbidSliding()
        // SRC_IN keeps the spinner's shape but paints it white.
        progressbar.indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        // Hide the drawer to the left once it has been measured
        drawer.post {
            drawer.translationX = (0 - drawer.measuredWidth).toFloat()
        }
        // The drawer is offset by a 2dp margin, converted to pixels.
        val orig2Dp = DensityUtils.dp2px(view.context, 2f)
        square.setOnDragListener(object : DragListener {
            override fun drag(offset: Float) {
                // The drawer's right edge follows the drag. For example, width 300, offset 100 and
                // a 6px margin give translationX -194.
                drawer.translationX = 0 - drawer.measuredWidth + offset + orig2Dp
                dragListener?.drag(offset)
            }

            override fun startDrag() {
                dragListener?.startDrag()
            }

            override fun endDrag() {
                dragListener?.endDrag()
            }
        })
    }

    /**
     * The fragment implements this for the square and accepts a separate instance from the host,
     * relaying each call to it.
     */
    interface DragListener {
        fun startDrag()
        fun drag(offset: Float)
        fun endDrag()
    }

}
