/*
 * Shows a content fragment in an untitled, transparent, undimmed popup dialog placed next to a
 * screen point, with a pointer triangle. onCreate builds the content fragment from a class name in
 * the arguments and puts it in the container. onViewCreated tints the container and the triangle
 * and waits for the first layout. At that layout, updateWindowPosition uses the sizes read in
 * onActivityCreated to place the window and the triangle. findCachedView keeps view lookups until
 * onDestroyView clears them.
 */
package yz.rqg.ppdf

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RotateDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout

class PPDialogFragment : DialogFragment(), ViewTreeObserver.OnGlobalLayoutListener {
    private var content: Fragment? = null
    private var callback: ((fragment: Fragment) -> Unit)? = null
    /**
     * Read from the arguments; 0 when the key is absent.
     */
    private var backgroundColor = 0
    /**
     * Pixel sizes used by updateWindowPosition, so they must be set before the first layout pass.
     */
    private var triangleSize = 0
    private var shadowMargin = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentClassName = arguments?.getString(EXTRA_CONTENT_CLAZZ)

        try {
            if (content == null) {
                // Loads the named class and calls its no-arg constructor; a missing class, an
                // unusable constructor or a non-Fragment type throws and reaches the catch below.
                content = (javaClass.classLoader.loadClass(contentClassName) as? Class<out Any?>)?.newInstance() as Fragment?
                content!!.arguments = arguments?.getBundle(EXTRA_CONTENT_ARGS)
            }

            backgroundColor = arguments!!.getInt(EXTRA_BACKGROUND_COLOR)

            childFragmentManager.beginTransaction().replace(R.id.content_container, content!!).commit()

            callback?.invoke(content!!)
        } catch (e: Exception) {
            Log.e("PPDialogFragment", "onCreate ", e)
            // Any failure above is logged and the dialog is closed instead of shown without
            // content.
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pp_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.content_container) as FrameLayout).viewTreeObserver.addOnGlobalLayoutListener(this)
        val background = (findCachedView(R.id.content_container) as FrameLayout).background
        // Only a GradientDrawable background is tinted; any other keeps its own color.
        if (background is GradientDrawable) {
            background.setColor(backgroundColor)
        }
        // The tint applies only if the background is a LayerDrawable whose shape_triangle layer is
        // a RotateDrawable wrapping a GradientDrawable; otherwise a cast yields null and nothing
        // changes.
        val triangleLayerList = findCachedView(R.id.pp_triangle)!!.background as? LayerDrawable
        val shapeTriangle = triangleLayerList?.findDrawableByLayerId(R.id.shape_triangle) as? RotateDrawable
        (shapeTriangle?.drawable as? GradientDrawable)?.setColor(backgroundColor)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window!!
        val layoutParams = window.attributes
        //清除窗口背后变暗的标志
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        //窗口透明
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //背景不昏暗
        layoutParams.dimAmount = 0.0f
        //窗口位置选择在左上
        layoutParams.gravity = Gravity.TOP or Gravity.LEFT
        //wrap_content
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Writing the attributes back applies them; top-left gravity makes the x and y set later
        // count from the screen's top-left corner.
        window.attributes = layoutParams
        return dialog
    }

    override fun onStart() {
        super.onStart()
        view?.let {
            wrapWidth(it)
        }
    }

    /**
     * Sets WRAP_CONTENT width on the view and each ancestor that is a View, stopping at the first
     * non-View parent, then requests layout.
     */
    protected fun wrapWidth(view: View?) {
        var itemView: View? = view
        while (itemView != null) {
            itemView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            itemView = itemView.parent as? View
        }
        view?.requestLayout()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        triangleSize = context!!.resources.getDimensionPixelSize(R.dimen.pp_triangle_size)
        shadowMargin = context!!.resources.getDimensionPixelSize(R.dimen.pp_shadow_margin)
    }

    override fun onGlobalLayout() {
        updateWindowPosition()
        (findCachedView(R.id.content_container) as FrameLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    private fun updateWindowPosition() {
        val attachX = arguments?.getInt(EXTRA_ATTACH_X) ?: 0
        val attachY = arguments?.getInt(EXTRA_ATTACH_Y) ?: 0
        // Centers the window on attachX, then clamps it to the screen: with a 300 px root on a
        // 1080 px screen, attachX 500 gives 350, 100 gives 0 and 1000 gives 780.
        val windowX = attachX - (findCachedView(R.id.pp_root_view) as FrameLayout).width / 2
        // Example: attachY 400, visible top 60 and triangle size 20 give 330.
        val windowY = attachY - getVisibleTop() - triangleSize / 2
        val finalWindowX = if (windowX < 0) {
            0
        } else if (windowX + (findCachedView(R.id.pp_root_view) as FrameLayout).width <= Resources.getSystem().displayMetrics.widthPixels) {
            windowX
        } else {
            Resources.getSystem().displayMetrics.widthPixels - (findCachedView(R.id.pp_root_view) as FrameLayout).width
        }
        val windowParams = dialog!!.window!!.attributes
        windowParams.x = finalWindowX
        windowParams.y = windowY
        dialog!!.window!!.attributes = windowParams
        // Puts the triangle's center on attachX, kept between shadowMargin and root width minus
        // shadowMargin minus triangle width; finalWindowX 780, attachX 1000 and a 20 px triangle
        // give 210.
        val triangleMarginLeft = (attachX - (finalWindowX + findCachedView(R.id.pp_triangle)!!.width / 2)).let {
            if (it < shadowMargin) {
                shadowMargin
            } else if (it + findCachedView(R.id.pp_triangle)!!.width > (findCachedView(R.id.pp_root_view) as FrameLayout).width - shadowMargin) {
                (findCachedView(R.id.pp_root_view) as FrameLayout).width - shadowMargin - findCachedView(R.id.pp_triangle)!!.width
            } else {
                it
            }
        }
        (findCachedView(R.id.pp_triangle)!!.layoutParams as FrameLayout.LayoutParams).leftMargin = triangleMarginLeft
    }

    /**
     * 获取窗口可见区域的顶部位置
     */
    private fun getVisibleTop(): Int {
        val outRect = Rect()
        // Top of the visible display frame the window sits in, which leaves out system areas such
        // as the status bar.
        dialog!!.window!!.decorView.getWindowVisibleDisplayFrame(outRect)
        return outRect.top
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        var result = viewCache!!.get(id)

        if (result == null) {
            // Misses are not cached: with no view or no matching id it returns null, and the next
            // call searches again.
            result = view?.findViewById(id) ?: return null
            viewCache!!.put(id, result)
        }

        return result
    }

    fun clearCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Keeps views from a destroyed hierarchy from being returned after a new view is created.
        clearCache()
    }

    /**
     * Argument keys: pixel coordinates of the attach point, the content class name with its own
     * argument bundle, and the background color.
     */
    companion object {
        const val EXTRA_ATTACH_X = "PP_ATTACH_X" //attach X
        const val EXTRA_ATTACH_Y = "PP_ATTACH_Y" //attach Y
        const val EXTRA_CONTENT_CLAZZ = "PP_CONTENT_CLAZZ"
        const val EXTRA_CONTENT_ARGS = "PP_CONTENT_ARGS"
        const val EXTRA_BACKGROUND_COLOR = "PP_BACKGROUND_COLOR"
    }
}
