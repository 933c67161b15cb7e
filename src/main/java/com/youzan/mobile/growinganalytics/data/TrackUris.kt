/*
 * Builds the content URIs for each path of the analytics provider under the authority made of the
 * package name plus .TrackDataContentProvider, and keeps one shared instance; only eventsUri is
 * exposed.
 */
package com.youzan.mobile.growinganalytics.data

import android.net.Uri

class TrackUris private constructor(mAppPkg: String) {
    /**
     * Uses the same authority and events path that the provider registers as match code 1.
     */
    val eventsUri: Uri = Uri.parse("content://$mAppPkg.TrackDataContentProvider/events")
    private val appStartUri: Uri = Uri.parse("content://$mAppPkg.TrackDataContentProvider/app_start")
    private val appStartTimeUri: Uri = Uri.parse("content://$mAppPkg.TrackDataContentProvider/app_start_time")
    private val appPausedTimeUri: Uri = Uri.parse("content://$mAppPkg.TrackDataContentProvider/app_paused_time")
    private val appEndStateUri: Uri = Uri.parse("content://$mAppPkg.TrackDataContentProvider/app_end_state")
    private val appEndDataUri: Uri = Uri.parse("content://$mAppPkg.TrackDataContentProvider/app_end_data")
    private val sessionIntervalTimeUri: Uri = Uri.parse("content://$mAppPkg.TrackDataContentProvider/app_session_interval_time")
    private val loginIdUri: Uri = Uri.parse("content://$mAppPkg.TrackDataContentProvider/app_login_id")
    private val shopIdUri: Uri = Uri.parse("content://$mAppPkg.TrackDataContentProvider/app_shop_id")


    companion object {
        private var instance: TrackUris? = null

        // Synchronized so that concurrent first calls build a single instance. The package name of
        // the first call fixes every URI, and later names are ignored.
        @Synchronized
        fun obtain(packageName: String): TrackUris {
            if (null == instance) {
                instance = TrackUris(packageName)
            }
            return instance!!
        }
    }
}
