/*
 * Hosts one SupportWebFragment for the web client. loadFragment or loadFragmentWithCallback
 * records the URL, arguments and options and creates the fragment, and showFragment later fills in
 * its arguments and adds it to a container. The page event listener is kept on the delegate, so
 * calling addListener before or after loading still reaches the fragment. Navigation calls are
 * forwarded to the fragment and do nothing, or report false, until one exists.
 */
package com.youzan.mobile.support.impl.web.web

import android.os.Bundle
import android.support.v4.app.FragmentManager
import com.youzan.mobile.ebizcore.support.web.client.WebEventListener
import com.youzan.mobile.ebizcore.support.web.client.WebFragmentHost
import com.youzan.mobile.ebizcore.support.web.client.WebViewListener
import com.youzan.mobile.ebizcore.support.web.client.param.WebConfig

/**
 * Delegates the web host calls to a [SupportWebFragment].
 */
class SupportWebDelegate : WebFragmentHost {
    private var arguments: Bundle? = null
    private var client: WebEventListener? = null
    private var fragment: SupportWebFragment? = null
    private var url: String? = null
    private var options: WebConfig? = null
    private var listener: WebViewListener? = null
    override fun goBack() {
        fragment?.goBack()
    }

    override fun canGoBack(): Boolean {
        return fragment?.canGoBack() ?: false
    }

    override fun addListener(l: WebViewListener?) {
        // Stored as well as forwarded, so a fragment created later by a load call gets the same
        // listener.
        listener = l
        fragment?.setPageEventListener(listener)
    }

    override fun reload() {
        fragment?.reload()
    }

    override fun loadFragment(url: String?, arguments: Bundle?) {
        this.url = url
        this.arguments = arguments
        fragment = SupportWebFragment.newInstance().apply {
            setPageEventListener(listener)
            setRefreshHandler(client)
        }
    }

    /**
     * Unlike loadFragment, this also keeps options, which showFragment turns into boolean
     * arguments; loadFragment leaves any earlier options in place.
     */
    override fun loadFragmentWithCallback(url: String?, arguments: Bundle?, options: WebConfig?) {
        this.url = url
        this.arguments = arguments
        this.options = options
        fragment = SupportWebFragment.newInstance().apply {
            setPageEventListener(listener)
            setRefreshHandler(client)
        }
    }

    override fun onTitleChanged(url: String) {
        fragment?.onTitleChanged(url)
    }

    override fun showFragment(fragmentManager: FragmentManager, containerId: Int) {
        // Only reached when no load call came first; without a stored URL the no-argument
        // newInstance is used.
        if (fragment == null) {
            fragment = url?.let {
                SupportWebFragment.newInstance(it, arguments)
            } ?: SupportWebFragment.newInstance()
        } else {
            // The bundle given to the load call, or a new one, gets the URL and four flags and
            // becomes the fragment's arguments. When options or a value is null,
            // usw_system_webview defaults to false and the other three flags default to true.
            val args = arguments ?: Bundle()
            fragment?.apply {
                        args.putString("support_web_fragment_holder_url", url)
                        args.putBoolean("support_web_usw_system_webview", options?.isSaveAllowed()?: false)
                        args.putBoolean("support_web_show_progress", options?.isLoadAllowed()?: true)
                        args.putBoolean("support_web_swipe_refresh_enable", options?.isCacheAllowed()?: true)
                        args.putBoolean("support_web_need_request_location", options?.isPromptAllowed()?: true)
                        arguments = args
                    }
        }
        fragmentManager.beginTransaction().add(containerId, fragment!!).commit()
    }

}
