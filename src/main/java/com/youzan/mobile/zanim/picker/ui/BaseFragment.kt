package com.youzan.mobile.zanim.picker.ui

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.widget.Toast
import com.youzan.mobile.zanim.picker.core.MediaOption

/**
 * Base of the picker's fragments: the options of the hosting [PickerActivity] under the names the
 * screens read them by (the same MediaOption fields MediaAdapter reads), and small view helpers.
 */
abstract class BaseFragment : Fragment() {

    protected val option: MediaOption
        get() = (activity as? PickerActivity)?.option ?: MediaOption()

    protected val pickerContext: Context
        get() = activity!!

    protected val toolbarColor: Int
        get() = option.toolbarColor

    /** Whether the check mark follows the page while dragging (the previewEggs option). */
    protected val isScrolling: Boolean
        get() = option.isEnableSort

    protected val maxSelectNum: Int
        get() = option.filterType

    protected val minSelectNum: Int
        get() = option.sortType

    protected val enableTrim: Boolean
        get() = option.isEnableTrim

    /** Longest video in seconds. */
    protected val maxDuration: Int
        get() = option.maxDuration

    /** Largest file in bytes (kept in the option's minDuration field, as MediaAdapter reads it). */
    protected val maxFileSize: Int
        get() = option.minDuration

    protected fun showMessage(message: String) {
        Toast.makeText(pickerContext, message, Toast.LENGTH_SHORT).show()
    }

    protected fun getTintedDrawable(resId: Int, color: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(pickerContext, resId)?.mutate() ?: return null
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        return drawable
    }
}
