package com.youzan.mobile.growinganalytics

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Loads the tracker's preferences off the calling thread; readers wait on the future.
 */
internal class TrackerFactory {

    private val executor = Executors.newSingleThreadExecutor()

    fun loadPreferences(context: Context, name: String): Future<SharedPreferences> {
        val appContext = context.applicationContext
        return executor.submit<SharedPreferences> {
            appContext.getSharedPreferences(name, Context.MODE_PRIVATE)
        }
    }
}
