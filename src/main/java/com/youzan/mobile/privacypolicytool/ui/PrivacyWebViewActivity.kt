/*
 * Shows a privacy page inside a web fragment provided by the WebComponents support from
 * SupportRegistry. The link comes from the ARGUMENT_LINK_URL extra or, failing that, a deep link's
 * url query parameter. The nav bar title follows page titles except for two fixed links, and back
 * steps through web history before closing.
 */
package com.youzan.mobile.privacypolicytool.ui

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.youzan.mobile.ebizcore.support.SupportRegistry
import com.youzan.mobile.ebizcore.support.web.client.WebComponents
import com.youzan.mobile.ebizcore.support.web.client.WebFragmentHost
import com.youzan.mobile.ebizcore.support.web.client.WebPage
import com.youzan.mobile.ebizcore.support.web.client.WebViewListener
import com.youzan.mobile.ebizcore.support.web.client.param.WebConfig
import com.youzan.mobile.privacypolicytool.R

/**
 * 显示隐私条款WebView
 */
class PrivacyWebViewActivity : NavBarActivity() {

    private var webPresenter: WebFragmentHost? = null

    private var linkUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_sdk_activity_privacy_webview)
        // The host is null when no WebComponents support is registered, and every later safe call
        // on it is then skipped.
        webPresenter = SupportRegistry.getSupport(WebComponents::class.java)?.fragmentHost
        intent?.let {
            linkUrl = it.getStringExtra(ARGUMENT_LINK_URL)
            // Falls back to the deep-link data only when the extra is missing or empty.
            if (TextUtils.isEmpty(linkUrl)) {
                //DeepLink
                if (intent.data != null) {
                    linkUrl = Uri.decode(intent.data!!.getQueryParameter("url"))
                }
            }
        }

        webPresenter?.addListener(object : WebViewListener() {
            override fun onTitle(title: String) {
                when {
                    // These two fixed links get fixed Chinese titles, privacy policy and user
                    // agreement, instead of the page's own title.
                    linkUrl.equals("https://www.merchant-rules.example/intro/rule/detail?alias=132atyi19&pageType=rules") -> navBar?.setTitle("隐私政策")
                    linkUrl.equals("https://www.merchant-rules.example/intro/rule/detail?alias=4f234e2f&pageType=rules") -> navBar?.setTitle("用户协议")
                    else -> navBar?.setTitle(title)
                }

            }

            override fun onPageReady(webPage: WebPage) = Unit

        })
        val config = WebConfig()
        config.setPromptAllowed(false)
        config.setSaveAllowed(true)
        webPresenter?.loadFragmentWithCallback(linkUrl, null, config)
        webPresenter?.showFragment(supportFragmentManager, R.id.fragment_container)
        navBar?.setTitleMaxEms(8)
    }

    override fun onBackPressed() {
        webPresenter?.apply {
            // Back first navigates within web history; the activity finishes only when no earlier
            // page remains.
            if (canGoBack()) {
                goBack()
            } else {
                finish()
            }
        }
    }

    companion object {
        const val ARGUMENT_LINK_URL = "webview_link_url"
    }
}
