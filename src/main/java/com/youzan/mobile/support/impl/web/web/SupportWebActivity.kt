/*
 * Shows a web page inside an activity. onCreate inflates the layout, which binds the toolbar as
 * the action bar through the overridden setContentView. It then hands the "web_url" extra and all
 * intent extras to a fragment host from the registered WebComponents support. The host shows its
 * fragment in the web container and reports page titles back to the action bar.
 */
package com.youzan.mobile.support.impl.web.web

import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import com.youzan.mobile.ebizcore.support.SupportRegistry
import com.youzan.mobile.ebizcore.support.web.client.WebComponents
import com.youzan.mobile.ebizcore.support.web.client.WebViewListener
import com.youzan.mobile.ebizcore.support.web.client.WebFragmentHost
import com.youzan.mobile.support.impl.web.R

open class SupportWebActivity : AppCompatActivity() {

    private var webFragment: WebFragmentHost? = null
    private var toolbar: Toolbar? = null

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Binding here rather than in onCreate means a subclass that sets its own layout still
        // gets its toolbar, provided it keeps the same toolbar id.
        initToolbar()
    }

    protected fun initToolbar() {
        // Binding happens once; later calls do nothing.
        if (toolbar == null) {
            toolbar = findViewById<Toolbar>(R.id.ebiz_support_web_default_toolbar_actionbar)
            if (toolbar != null) {
                setSupportActionBar(toolbar)
            }
        }
    }

    /**
     * The base implementation is skipped, so the title is dropped when no toolbar was found.
     */
    override fun setTitle(@StringRes titleId: Int) {
        if (supportActionBar != null) {
            supportActionBar!!.setTitle(titleId)
        }
    }

    fun setActionBarTitle(titleStr: String) {
        if (supportActionBar != null) {
            supportActionBar!!.title = titleStr
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ebiz_support_default_web_activity)
        val url: String = intent.getStringExtra("web_url")
        loadWebFragment(url, intent.extras)
    }

    private fun loadWebFragment(b: String, c: Bundle?) {
        // With no WebComponents support registered, webFragment stays null: nothing is shown and
        // back presses use the default handling.
        webFragment = SupportRegistry.getSupport(WebComponents::class.java)?.fragmentHost
        webFragment?.let {
            it.loadFragment(b, c)
            val supportFragmentManager = supportFragmentManager
            it.showFragment(
                    supportFragmentManager,
                    R.id.ebiz_support_default_web_container
            )
            it.addListener(object : WebViewListener() {
                override fun onTitle(title: String) {
                    setActionBarTitle(title)
                }
            })
        }
    }

    override fun onBackPressed() {
        // Back steps through web history while canGoBack is true; otherwise the default handling
        // runs.
        webFragment?.takeIf { it.canGoBack() }
                ?.goBack() ?: super.onBackPressed()
    }

    companion object

}
