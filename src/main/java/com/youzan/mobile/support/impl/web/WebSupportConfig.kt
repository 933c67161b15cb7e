/*
 * Keeps web container settings in a companion object, so they are shared across the whole process:
 * the current URL, an enabled flag, an optional event reporter and a debug flag. Each can be read
 * from anywhere, but none has a setter that is visible outside the class.
 */
package com.youzan.mobile.support.impl.web

class WebSupportConfig {
    interface WebEventReporter {
        fun report(name: String, params: Map<String, String>)
    }

    companion object WebSupportCompanion {
        var currentUrl: String? = null
            private set
        private var enabled = true
        /**
         * WebLogger reads this on every call to decide whether to write anything.
         */
        val isEnabled: Boolean
            get() = enabled
        /**
         * WebPerformance sends its page metrics here; while this is null, the metrics are only
         * logged.
         */
        var reporter: WebEventReporter? = null
            private set
        private var debug = false
        val isDebug: Boolean
            get() = debug

        /**
         * Runs the block only while debug is true; a null block does nothing.
         */
        fun runIfEnabled(block: (() -> Unit)?) {
            if (isDebug) {
                block?.invoke()
            }
        }
    }
}
