/*
 * Shows a bottom sheet that hosts a multi-level picker view, fetches each level's items through a
 * loader the caller sets, and on a finished pick dismisses itself and hands the chosen items to
 * the selection listener. The loader and listener must be set before the fragment is shown,
 * because level 0 is requested as soon as the view is created. Showing slides the content up from
 * an offset of mContentHeight while fading in the close area's background; dismissing slides it
 * back down and only then removes the dialog. The isShowing, isDismissing and isAnimating flags
 * make show and dismiss ignore calls that overlap a running transition.
 */
package com.youzan.retail.ui.widget.datapicker

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialogFragment
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Interpolator

import com.youzan.retail.ui.R
import com.youzan.retail.ui.util.DimensionUtils

import io.reactivex.Observable

import kotlinx.android.synthetic.main.yzwidget_data_picker_fragment.*

open class PickerDataSheetFragment<T : PickerItem> : BottomSheetDialogFragment(),
        PickerDataView.DataPickerListener<T> {

    // True from showNow until dismiss starts its exit animation; dismiss does nothing unless this
    // is set.
    @Volatile
    private var isShowing: Boolean = false
    private var isDismissing: Boolean = false
    private var isAnimating: Boolean = false
    private var mTitle: String? = null
    private var rootView: View? = null
    // The root view is cached across view recreations, so this keeps the listeners and the level-0
    // request from being set up twice.
    private var viewInitialized: Boolean = false
    private var onSelected: Function1<List<PickerItem>, Unit>? = null
    private var mBottomSheetBehavior: BottomSheetBehavior<View>? = null
    // Slide distance in pixels for both animations; needs an attached context, and is first read
    // in runAction after showNow has committed.
    private val mContentHeight: Int by lazy {
        DimensionUtils.dpToPx(context!!, TOTAL_CONTENT_HEIGHT)
    }
    // Used as the peek height so the collapsed state shows the whole sheet.
    private val mScreenHeight: Int by lazy {
        val manager = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        manager.defaultDisplay.getMetrics(outMetrics)
        outMetrics.heightPixels
    }
    private val animDuration: Long = 200
    private var showTitle: Boolean = true
    // With a screen-high peek, a non-hideable sheet and drags forced back to collapsed, the sheet
    // stays fixed in place.
    private val mBottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Dragging is not allowed: snap the sheet back to collapsed
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                mBottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cached view is pulled out of its previous parent so it can be returned again without
        // the old parent still owning it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.yzwidget_data_picker_fragment, container, false)
        } else {
            (rootView?.parent as? ViewGroup)?.removeView(rootView)
            rootView?.let { detachFromParent(it) }
        }
        return rootView
    }

    // Clears View.mParent via reflection so the cached root view can be attached again
    private fun detachFromParent(view: View) {
        try {
            val mParent = View::class.java.getDeclaredField("mParent")
            mParent.isAccessible = true
            mParent.set(view, null)
        } catch (e: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.yzwidget_BottomDialogStyle)
        // Both values come from the fragment arguments; the title is applied only when it is
        // non-empty, and showTitle is stored but not read here.
        showTitle = arguments?.getBoolean(ARGS_PICK_SHOW_TITLE, true) ?: true
        mTitle = arguments?.getString(ARGS_PICK_TITLE)

    }

    // Makes the sheet container transparent so only the layout's own background is drawn.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view?.parent as? View)?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.yzwidget_transparent))
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)

        // Posted so it runs after the view is attached, when its parent sheet container and that
        // container's CoordinatorLayout params exist.
        view.post {
            val bottomSheetView = getView()!!.parent as? View
            (bottomSheetView?.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
                    ?.let {
                        if (it is BottomSheetBehavior<*>) {
                            mBottomSheetBehavior = it as BottomSheetBehavior<View>
                            mBottomSheetBehavior?.isHideable = false
                            mBottomSheetBehavior?.setBottomSheetCallback(mBottomSheetCallback)
                            mBottomSheetBehavior?.peekHeight = mScreenHeight
                        }
                    }
        }
        // Runs only for the first created view; later creations reuse the same views with their
        // listeners in place.
        if (!viewInitialized) {
            viewInitialized = true
            if (!TextUtils.isEmpty(mTitle)) {
                data_picker_title.text = mTitle
            }
            data_picker_close
                    .setOnClickListener({ dismiss() })
            picker_fragment_bg.setOnClickListener { }
            picker_data_view?.setOnDataPickerListener(this@PickerDataSheetFragment)
            // Asks the picker for its first level with no parent item, which reaches fetch and the
            // data loader.
            picker_data_view.addLevel(level = 0, item = null)
        }
    }

    override fun fetch(view: PickerRecyclerView, item: PickerItem?, level: Int, index: Int): Observable<List<T>> {
        // With no loader set, the returned Observable fails on subscription instead of returning
        // null.
        return (dataLoader?.invoke(item, level, index) ?: Observable.error { throw Exception("loadBlock can't be null") })
    }

    private var dataLoader: Function3<@ParameterName(name = "item") PickerItem?, @ParameterName(name = "level") Int, @ParameterName(name = "index") Int, Observable<List<T>>>? = null

    fun setDataLoader(loader: (item: PickerItem?, level: Int, index: Int) -> Observable<List<T>>) {
        dataLoader = loader
    }

    // Tearing down the view also starts a dismiss (ignored if one is already running) and disposes
    // the picker's work.
    override fun onDestroyView() {
        super.onDestroyView()
        dismiss()
        picker_data_view?.dispose()
    }

    fun setOnSelectedListener(listener: (List<PickerItem>) -> Unit) {
        onSelected = listener
    }

    // The listener is called even when dismiss returns early because an animation is still
    // running.
    override fun onDataChanged(selectedData: List<PickerItem>) {
        dismiss()
        onSelected?.invoke(selectedData)
    }


    override fun show(manager: FragmentManager?, tag: String?) {
        showNow(manager, tag)
    }

    // Calls made while shown, dismissing or still animating in are dropped; the given tag is
    // ignored and a fixed tag is used.
    override fun showNow(manager: FragmentManager?, tag: String?) {
        if(isShowing || isDismissing || isAnimating){
            return
        }
        isShowing = true
        isAnimating = true
        // showNow commits at once, so the picker views exist when the enter animation reads them.
        super.showNow(manager, "AddressPickerSheetFragment")
        showAnimated()
    }

    private fun showAnimated() {
        runAction {
            animateEnter()
        }
    }

    private fun animateEnter() {
        val root = data_picker_close
        root.visibility = View.VISIBLE
        data_picker_root
                .visibility = View.VISIBLE

        // The animated value already passes through the interpolator; with EASE_IN, time 0.5 gives
        // 3·0.58·0.25·0.5 + 0.125 = 0.3425.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.interpolator = BezierInterpolator(BezierInterpolator.BezierType.EASE_IN)
        animator.addUpdateListener({ valueAnimator ->
            val process = (valueAnimator?.animatedValue ?: 0f) as Float
            if(isShowing) {
                // The background alpha stops rising at 0.48 of full, so it ends at (0.48 ×
                // 255).toInt() = 122.
                data_picker_close?.background?.alpha = (Math.min(process, ALPHA_END) * ALPHA_MAX).toInt()
                // Scales the current offset by the remaining fraction each frame, so it reaches 0
                // exactly when the value reaches 1.
                data_picker_root?.translationY = (data_picker_root?.translationY ?: 0f) * (1 - process)
            }
            // Until this point dismiss is ignored, so a close tap during the first 200 ms does
            // nothing.
            if (process >= 1) {
                isAnimating = false
            }
        })
        animator.duration = animDuration
        animator.start()
    }


    // Puts the content one full slide distance below its rest position before the enter animation
    // starts.
    private fun runAction(action: () -> Unit) {
        data_picker_root?.translationY = mContentHeight.toFloat()
        action()
    }

    override fun dismiss() {
        // Dismiss during the enter animation, a second dismiss, or dismiss when not shown are all
        // ignored.
        if(!isShowing || isDismissing || isAnimating){
            return
        }
        isShowing = false
        isDismissing = true
        // The dialog is removed only after the content has slid out and been hidden.
        animateExit {
            isDismissing = false
            // The view may have been torn down meanwhile (onDestroyView dismisses too), after the
            // state was saved, or with the fragment already detached.
            if (isAdded) super.dismissAllowingStateLoss()
        }
    }

    private fun animateExit(action: () -> Unit) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        // The distance is measured from wherever the content currently sits, so the exit always
        // ends at mContentHeight; starting at 0 with an 832 px slide, EASE_OUT at time 0.5 gives
        // 0.6575, so the offset is about 547 px.
        val transVal = mContentHeight.toFloat() - (data_picker_root?.translationY ?: 0f)
        val startTransVal = data_picker_root?.translationY ?: 0f

        animator.interpolator = BezierInterpolator(BezierInterpolator.BezierType.EASE_OUT)
        animator.addUpdateListener({ valueAnimator ->
            if (isShowing){
                return@addUpdateListener
            }
            val process = (valueAnimator?.animatedValue ?: 0f) as Float
            data_picker_root?.translationY = startTransVal + transVal * process
            // The final frame hides both views before running the completion action.
            if (process >= 1) {
                data_picker_close?.visibility = View.GONE
                data_picker_root?.visibility = View.GONE
                action.invoke()
            }
        })
        animator.duration = animDuration
        animator.start()
    }

    companion object {
        /**
         * Height in dp of the picker content, converted to pixels for the slide distance.
         */
        private const val TOTAL_CONTENT_HEIGHT = 416.0

        private const val ARGS_PICK_TITLE: String = "ARGS_PICK_TITLE"
        private const val ARGS_PICK_SHOW_TITLE: String = "ARGS_PICK_SHOW_TITLE"

        /**
         * Fraction of full opacity that the close-area background fades in to.
         */
        private const val ALPHA_END = 0.48f
        private const val ALPHA_MAX: Int = 255
    }

    // Evaluates a one-dimensional cubic Bézier curve on time, using only the x values of its
    // control points.
    class BezierInterpolator(private val bezierType: BezierType) : Interpolator {

        enum class BezierType(val startX: Float, val endX: Float,
                              val pointOneX: Float, val pointTwoX: Float) {
            EASE_OUT(0.0f, 1.0f, 0.42f, 1.0f),
            EASE_IN(0.0f, 1.0f, 0.0f, 0.58f)
        }

        /**
         * Standard cubic Bernstein form: start·(1−t)³ + 3·p1·t(1−t)² + 3·p2·t²(1−t) + end·t³; with
         * start 0 and end 1, t=0 maps to 0 and t=1 maps to 1.
         */
        override fun getInterpolation(time: Float): Float {
            return (bezierType.startX * (1 - time) * (1 - time) * (1 - time)
                    + 3f * bezierType.pointOneX
                    * time * (1 - time) * (1 - time)
                    + 3.0f * bezierType.pointTwoX * time * time * (1 - time)
                    + bezierType.endX * time * time * time)
        }
    }
}
