/*
 * Installs a process-wide handler for uncaught exceptions. Each crash is reported through every
 * tracker and the trackers are flushed, then the crash is handed to whatever default handler
 * existed before installation. install() creates the single instance, and the constructor
 * registers it, so the previous handler is captured once. If there was no previous handler, the
 * process is killed after a one-second pause.
 */
package com.youzan.mobile.growinganalytics

class CrashHandler : Thread.UncaughtExceptionHandler {

    companion object {
        private var instance: CrashHandler? = null

        /**
         * Uses double-checked creation, so repeated calls keep the first handler installed and
         * never wrap it again.
         */
        fun install() {
            if (instance == null) {
                synchronized(CrashHandler::class) {
                    if (instance == null) {
                        instance = CrashHandler()
                    }
                }
            }

        }
    }

    private val defaultHandler: Thread.UncaughtExceptionHandler?

    init {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /**
     * Reporting and flushing run before the previous handler is called, and that handler may end
     * the process. A one-second sleep comes between them.
     */
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        reportCrash(ex)

        if (defaultHandler != null) {
            try {
                Thread.sleep(1000)
                Logger.log("[Crash] Sleep 1000000ms wait for collect logs.")
            } catch (e: InterruptedException) {
                Logger.logError(e)
            }

            try {
                defaultHandler.uncaughtException(thread, ex)
            } catch (ignore: Exception) {
                Logger.logError(ignore)
            }

        } else {
            killProcess()
        }
    }

    private fun reportCrash(ex: Throwable) {

        // Reporting comes before flushing, so the error event is already queued when each tracker
        // flushes.
        Tracker.forEachTracker(CrashReportTask(ex))
        Tracker.forEachTracker(CrashFlushTask())

    }

    private fun killProcess() {
        try {
            Thread.sleep(1000)
        } catch (ignore: InterruptedException) {
            Logger.logError(ignore)
        }

        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(10)
    }

    internal class CrashReportTask(private val throwable: Throwable) : Tracker.TrackerCallback {

        override fun accept(analyticsAPI: Tracker) {
            val extraInfo = LinkedHashMap<String, String>()
            try {
                val info = ExtraInfo.getCommonInfo()
                if (info != null) {
                    extraInfo.putAll(info)
                }
                // Keys from getExtraInfo overwrite equal keys from getCommonInfo.
                val commonInfo = ExtraInfo.getExtraInfo()
                if (commonInfo != null) {
                    extraInfo.putAll(commonInfo)
                }
                analyticsAPI.reportError(throwable, extraInfo)

                Logger.logInfo("report exceptions.")
            } catch (e: Exception) {
                Logger.logError(e)
            }

        }
    }

    internal class CrashFlushTask : Tracker.TrackerCallback {
        override fun accept(analyticsAPI: Tracker) {
            analyticsAPI.flush()
        }
    }

}
