/*
 * Fragment built on the shared base fragment that reports the page name held in pageName and runs
 * a view-setup hook once its view is created.
 */
package com.dornevik.mars.medium.weex

import android.os.Bundle
import android.view.View

import com.dornevik.mars.medium.base.fragment.BaseFragment

class FullScreenWeexFragment : BaseFragment() {
    private val pageName: String = ""

    override fun getPageName(): String {
        return pageName
    }

    companion object {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after the base class has handled the view, so initViews can use it.
        initViews()
    }

    private fun initViews() {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
