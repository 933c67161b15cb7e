/*
 * Hosts a Weex page inside a RelativeLayout and shows whatever view the page container hands back.
 * initWeexRender must run first: it builds the WeexPageContainer with a listener, and until then
 * every other call on weexInstance is skipped by the safe calls. The listener swaps in the
 * rendered view and keeps mRenderResult, a record of the last message reported through
 * onMessageWithCode. renderUrl reads that record to decide between refreshing the current instance
 * and loading the url again. Attach and detach forward lifecycle calls to the container.
 */
package com.youzan.mobile.zanim.frontend.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.youzan.weex.WeexMessageListener
import com.youzan.weex.WeexPageContainer

class WeexCardView : RelativeLayout {

    private var weexInstance: WeexPageContainer? = null

    /**
     * Set only by onMessageWithCode with a non-empty message, and the second element is then
     * always true. onMessage, onMessageWithDetail and onWarning clear it to null.
     */
    private var mRenderResult: Pair<String, Boolean>? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?)
            : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle)


    /**
     * The context must be an Activity or the cast throws ClassCastException. A second call
     * replaces weexInstance and registers the new container as well.
     */
    fun initWeexRender(uri: String) {
        Log.d("WeexCardView", "initWeexRender: $uri")
        weexInstance = WeexPageContainer(context as Activity, uri, object : WeexMessageListener {

            override fun onViewMessage(view: View?, url: String?) {
                // Removing the old children first keeps only the newest rendered view on screen.
                if (view != null) {
                    removeAllViews()
                    addView(view)
                }
            }

            override fun onMessage(message: String?) {
                mRenderResult = null
            }

            override fun onMessageWithCode(message: String?, errCode: Int) {
                // errCode is not checked: any non-empty message becomes the url key that renderUrl
                // compares against.
                if (!TextUtils.isEmpty(message)) {
                    mRenderResult = Pair(message!!, true)
                    Log.d("WeexCardView", "renderSuccess：$message")
                }
            }

            override fun onMessageWithDetail(message: String?, errCode: Int, errMessage: String?) {
                mRenderResult = null
            }

            override fun onWarning(factor: String?) {
                mRenderResult = null
            }

        })
        WeexRenderRegistry.addRender(weexInstance!!)
    }

    fun setWeexSize(width: Int, height: Int) {
        weexInstance?.updateViewport(width, height)
    }

    fun renderUrl(url: String, param: Map<String, Any>?, weexKey: String?) {
        Log.d("WeexCardView", "rend status: ${mRenderResult?.second}, rend url: ${mRenderResult?.first}")
        // Example: after onMessageWithCode reported "a.js", renderUrl("a.js", …, key) only calls
        // refreshInstance(key) and returns. Another url, or a cleared record after an error or
        // warning, falls through to a full render.
        if (mRenderResult != null && mRenderResult?.second == true && mRenderResult?.first.equals(url)) {
            Log.d("WeexCardView", "refreshInstance: $url")
            weexInstance?.let {
                it.instance?.let { instance ->
                    instance.refreshInstance(weexKey)
                }
            }
            return
        }
        // Urls ending in ".js" go to renderLocal and all others to render. Both paths then call
        // reload, with param and weexKey passed unchanged.
        if (url.endsWith(".js")) {
            Log.d("WeexCardView", "renderByJs: $url")
            weexInstance?.renderLocal(url, param, weexKey)
            weexInstance?.reload()
        } else {
            Log.d("WeexCardView", "renderByH5: $url")
            weexInstance?.render(url, param, weexKey)
            weexInstance?.reload()
        }
    }

    override fun onAttachedToWindow() {
        weexInstance?.let {
            it.onResume()
            it.onPause()
        }
        Log.d("WeexCardView", "onAttachedToWindow")
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        // Does nothing if initWeexRender was never called. weexInstance still refers to the
        // destroyed container afterwards.
        weexInstance?.let {
            it.onStop()
            it.onDestroy()
        }
        Log.d("WeexCardView", "onDetachedFromWindow")
        super.onDetachedFromWindow()
    }
}
