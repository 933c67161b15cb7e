/*
 * Hosts the quick-reply group settings fragment and clears input focus on outside taps. The
 * fragment is added only on a fresh start, so a recreated activity keeps the restored instance
 * instead of stacking a second one. On each ACTION_DOWN, the bounds of the focused view's parent
 * are tested, and a touch outside them clears focus and hides the soft keyboard.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity

class QuickReplyGroupSettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_group_settings)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, QuickReplyGroupSettingsFragment.newInstance())
                .commit()
        }
    }

    // Clears focus and hides the keyboard when a touch lands outside the focused input area
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // The bounds come from the parent of the focused view, not the view itself; with
            // nothing focused this is null and isTouchOutside returns false.
            val view = if (currentFocus == null) null else currentFocus.parent as View
            if (isTouchOutside(view, ev)) {
                view!!.clearFocus()
                hideKeyboard(view)
            }
            return super.dispatchTouchEvent(ev)
        }

        // Events other than ACTION_DOWN go straight to the window and then onTouchEvent, without
        // passing through super.dispatchTouchEvent.
        return window.superDispatchTouchEvent(ev) || onTouchEvent(ev)
    }

    private fun hideKeyboard(view: View?) {
        view?.let {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    private fun isTouchOutside(view: View?, event: MotionEvent): Boolean {
        // Only LinearLayout or EditText parents are tested; any other parent type counts as a
        // touch inside.
        if (view != null && (view is LinearLayout || view is EditText)) {
            val location = intArrayOf(0, 0)
            view.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + view.height
            val right = left + view.width
            // The comparisons are strict, so a touch exactly on an edge counts as outside: with
            // left 0 and width 100, x = 100 is outside.
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        return false
    }
}
