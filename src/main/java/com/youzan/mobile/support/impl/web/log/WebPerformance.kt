/*
 * Measures page rendering steps for web pages, keeping one PageTimings object per URL in the
 * companion's trackers map. startTracking creates a tracker and records the start time.
 * onWebViewAttached injects scripts whose load, DOMContentLoaded and first-screen hooks call
 * prompt, and handlePrompt parses those messages and forwards them to the matching tracker.
 * finishTracking records the final step, reports the timings and drops the tracker. Because
 * lookups use webView.url, a page's URL must match the string passed to startTracking, or its
 * events are silently ignored.
 */
package com.youzan.mobile.support.impl.web.log

import android.content.Context
import com.youzan.mobile.ebizcore.support.web.client.WebPage
import com.youzan.mobile.support.impl.web.WebSupportConfig

class WebPerformance {

    class PageTimings : PerformanceListener {
        /**
         * -1 marks a step that has not been recorded yet; each step is recorded at most once, and
         * later calls for that step are ignored.
         */
        private var renderStartMs: Long = -1
        private var objectCreatedMs: Long = -1
        private var blankMs: Long = -1
        private var domCreatedMs: Long = -1
        private var firstScreenMs: Long = -1
        private var frontendRenderMs: Long = -1
        private var finishCallbackMs: Long = -1
        private var renderEndMs: Long = -1
        /**
         * Time of the most recently recorded step. Most steps store the gap since this time, so
         * each value is the time spent since the step before it.
         */
        private var lastEventMs: Long = -1

        /**
         * A repeated call keeps the first start time.
         */
        fun start() {
            if (renderStartMs < 0) {
                renderStartMs = System.currentTimeMillis()
                lastEventMs = renderStartMs
            }
        }

        override fun onObjectCreated() {
            if (objectCreatedMs < 0) {
                val current = System.currentTimeMillis()
                // Example: start at 1000 and object creation at 1150 give 150; a blank-screen
                // event at 1400 then gives 250.
                objectCreatedMs = current - lastEventMs
                lastEventMs = current
            }
        }

        override fun onBlankScreen() {
            if (blankMs < 0) {
                val current = System.currentTimeMillis()
                blankMs = current - lastEventMs
                lastEventMs = current
            }
        }

        override fun onPageLoaded() {
            if (frontendRenderMs < 0) {
                val current = System.currentTimeMillis()
                frontendRenderMs = current - lastEventMs
                lastEventMs = current
                // Only this step sets renderEndMs, so the overall total in report depends on the
                // load event having arrived.
                renderEndMs = current
            }
        }

        override fun onDomCreated() {
            if (domCreatedMs < 0) {
                val current = System.currentTimeMillis()
                domCreatedMs = current - lastEventMs
                lastEventMs = current
            }
        }

        override fun onFirstScreen(ms: Long) {
            if (firstScreenMs < 0) {
                val current = System.currentTimeMillis()
                // Unlike the other steps, this subtracts the value reported by the page rather
                // than lastEventMs. For example, current 5000 and ms 4200 give 800.
                firstScreenMs = current - ms
                lastEventMs = current
            }
        }

        override fun onFinishCallback() {
            if (finishCallbackMs < 0) {
                val current = System.currentTimeMillis()
                finishCallbackMs = current - lastEventMs
                lastEventMs = current
            }
        }

        /**
         * Writes the summary at error level, so it is visible under logError. It also sends the
         * six step values as strings to the reporter, if one is set; unrecorded steps appear as
         * "-1", and the overall total is only logged.
         */
        override fun report() {
            WebLogger.logError("---------------Web 渲染统计---------------\n")
            WebLogger.logError("+ 渲染开始\n")
            WebLogger.logError("+ WebView 对象创建时间：${objectCreatedMs}ms\n")
            WebLogger.logError("+ Web白屏时间：${blankMs}ms\n")
            WebLogger.logError("+ Web DOM树创建完成时间：${domCreatedMs}ms\n")
            WebLogger.logError("+ 首屏渲染完成时间：${firstScreenMs}ms\n")
            WebLogger.logError("+ 前端渲染完成时间：${frontendRenderMs}ms\n")
            WebLogger.logError("+ WebView页面完成回调时间：${finishCallbackMs}ms\n")
            WebLogger.logError("+ 整体渲染耗时：${renderEndMs - renderStartMs}ms\n")
            WebLogger.logError("-----------------------------------------\n")
            WebSupportConfig.reporter?.report("yz_web_container_web_pref", mapOf(
                    "web_object_created" to objectCreatedMs.toString(),
                    "web_blank" to blankMs.toString(),
                    "web_dom_created" to domCreatedMs.toString(),
                    "web_first_screen" to firstScreenMs.toString(),
                    "web_loaded" to frontendRenderMs.toString(),
                    "web_finish_callback" to finishCallbackMs.toString()))
        }
    }

    interface PerformanceListener {

        fun onObjectCreated()

        fun onBlankScreen()

        fun onPageLoaded()

        fun onDomCreated()

        fun onFirstScreen(ms: Long)

        fun onFinishCallback()

        fun report()
    }

    companion object PerformanceTracker {

        private val trackers = mutableMapOf<String, PerformanceListener>()

        /**
         * A second call for a URL that is already tracked is ignored, so the original start time
         * is kept.
         */
        fun startTracking(url: String) {
            if (!trackers.containsKey(url)) {
                val listener = PageTimings()
                listener.start()
                trackers[url] = listener
            }
        }

        fun notifyObjectCreated(url: String) {
            trackers[url]?.onObjectCreated()
        }

        /**
         * Records the finish step before reporting so that it appears in the summary. The tracker
         * is then removed, so a later startTracking for the same URL begins from scratch.
         */
        fun finishTracking(url: String) {
            if (trackers.containsKey(url)) {
                trackers[url]?.onFinishCallback()
                trackers[url]?.report()
                trackers.remove(url)
            }
        }

        fun clearAll() {
            trackers.clear()
        }

        /**
         * The blank-screen step is stamped at attach time, right after the three scripts are
         * queued.
         */
        fun onWebViewAttached(webView: WebPage) {
            injectDomCreatedScript(webView)
            injectPageLoadedScript(webView)
            injectFirstScreenScript(webView)
            trackers[webView.url]?.onBlankScreen()
        }

        /**
         * Returns true when the message is one of this tracker's prompts, even if no tracker
         * exists for the URL. For example, "yz_prefs_action:dom_created" returns true, while
         * "a:b:c" splits into three parts and returns false.
         */
        fun handlePrompt(webView: WebPage, message: String?) : Boolean {
            WebLogger.logWithLabel("Performance", "onJsPrompt(), meessage is ${message ?: ""}")
            if (!message.isNullOrEmpty()) {
                val parts = message!!.split(":")
                if ((parts.size == 2) && (parts[0] == "yz_prefs_action")) {
                    when (parts[1].trim()) {
                        "dom_created" -> {
                            trackers[webView.url]?.onDomCreated()
                            return true
                        }
                        "page_loaded" -> {
                            trackers[webView.url]?.onPageLoaded()
                            return true
                        }
                        else -> {
                            return false
                        }
                    }
                } else if ((parts.size == 2) && (parts[0] == "yz_prefs_first_screen")) {
                    // A non-numeric value is not accepted.
                    val ms = parts[1].trim().toLongOrNull() ?: return false
                    trackers[webView.url]?.onFirstScreen(ms)
                    return true
                } else {
                    return false
                }
            } else {
                return false
            }
        }

        /**
         * Registers a load listener that sends the "page_loaded" prompt which handlePrompt
         * recognises.
         */
        private fun injectPageLoadedScript(webView: WebPage) {
            WebLogger.logWithLabel("Performance", "loadPageOnLoadJS")
            webView.loadUrl(
                    "javascript:window.addEventListener('load', function() {" +
                            "prompt('yz_prefs_action:page_loaded');});")
        }

        private fun injectDomCreatedScript(webView: WebPage) {
            WebLogger.logWithLabel("Performance", "loadDOMCrateJS")
            webView.loadUrl(
                    "javascript:window.addEventListener('DOMContentLoaded', function() {" +
                            "prompt('yz_prefs_action:dom_created');});")
        }

        /**
         * Prepends the asset script to a DOMContentLoaded listener that calls first_screen().
         * Nothing is injected when the page has no context.
         */
        private fun injectFirstScreenScript(webView: WebPage) {
            WebLogger.logWithLabel("Performance", "loadDOMLoadedJS")
            val context = webView.context ?: return
            webView.loadUrl("javascript:${readPerformanceScript(context)}\n" +
                    "window.addEventListener('DOMContentLoaded', function() {" +
                    "first_screen();});")
        }

        /**
         * Reads the whole asset as text on every call. use closes the reader even if reading
         * fails, and a missing asset makes open throw an IOException.
         */
        private fun readPerformanceScript(context: Context): String {
            return context.assets.open("web_performance_analytics_min.js")
                    .bufferedReader().use {
                it.readText()
            }
        }
    }
}
