/*
 * Host for a web fragment: it takes listeners, loads a uri with optional Bundle arguments or a
 * WebConfig, and shows the fragment in a container through a FragmentManager. It also inherits the
 * page's title and navigation callbacks.
 */
package com.youzan.mobile.ebizcore.support.web.client

import android.os.Bundle
import android.support.v4.app.FragmentManager
import com.youzan.mobile.ebizcore.support.web.client.param.WebConfig

interface WebFragmentHost : WebPageCallbacks {
    fun addListener(listener: WebViewListener?)

    fun loadFragment(uri: String?, config: Bundle?)

    fun loadFragmentWithCallback(uri: String?, param: Bundle?, callback: WebConfig?)

    fun showFragment(fragmentManager: FragmentManager, containerId: Int)
}
