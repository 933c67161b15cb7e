/*
 * Base for tab fragments whose layout holds a toolbar: once the view exists, the toolbar becomes
 * the host activity's action bar with an empty title and a back arrow. Both the navigation icon
 * and the home menu item close the whole activity rather than popping the fragment. On view
 * destruction only this class's own view cache is emptied.
 */
package com.youzan.mobile.zanim.frontend.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import com.youzan.mobile.zanim.R
import java.util.HashMap

abstract class IMBaseTabFragment : IMBaseFragment() {
    private var viewCache: HashMap<Any, Any>? = null
    private lateinit var toolBar: Toolbar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires the subclass layout to contain R.id.toolbar and the host activity to be an
        // AppCompatActivity; otherwise the lookup or the cast below throws.
        toolBar = view.findViewById(R.id.toolbar)
        val activity = (activity as AppCompatActivity).apply {
            setSupportActionBar(toolBar)
        }
        setHasOptionsMenu(true)
        activity.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
            title = ""
        }
        toolBar.setNavigationIcon(R.drawable.zanim_toolbar_back)
        toolBar.setNavigationOnClickListener(ToolbarBackListener(activity))
    }

    /**
     * Holds the activity captured at view creation and finishes it on navigation clicks.
     */
    private class ToolbarBackListener(private val activity: AppCompatActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Returning true marks the home item handled; any other item returns false so it can be
        // handled elsewhere.
        return if (item?.itemId == android.R.id.home) {
            activity?.finish()
            true
        } else {
            false
        }
    }

    /**
     * Replaces the parent's clearing, so only viewCache is emptied here.
     */
    override fun clearCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
