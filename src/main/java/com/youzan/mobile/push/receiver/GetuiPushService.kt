/*
 * A Getui PushService subclass that can promote itself to a foreground service. On an initialize
 * intent it reads a title, a content string and an enable flag from default MMKV storage. Only
 * when the flag is true and both strings are non-empty does it create the channel and call
 * startForeground with a notification that opens the app's launcher activity. An intent whose
 * "bundle" extra carries action "stopService" leaves the foreground state. Every path ends by
 * handing the intent to the SDK's onStartCommand, and onCreate starts KeepAliveTask once per
 * process.
 */
package com.youzan.mobile.push.receiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.support.annotation.Keep
import android.support.v4.app.NotificationCompat
import android.text.TextUtils
import android.util.Log
import com.igexin.sdk.PushService
import com.tencent.mmkv.MMKV
import com.youzan.mobile.push.OnceRunner
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.pushlib.R
import java.util.concurrent.Executors

/**
 * Getui push service
 */
@Keep
internal class GetuiPushService : PushService() {

    /**
     * FOREGROUND_CHANNEL is used as both the channel id and its visible name.
     * FOREGROUND_CHANNEL_ID is the notification id passed to startForeground, not a channel id.
     * The KEY_* values are the MMKV keys under which the notification settings must be stored.
     */
    companion object {
        const val FOREGROUND_CHANNEL = "有赞前台服务"
        const val FOREGROUND_CHANNEL_ID = 12330
        const val KEY_TITLE = "com.youzan.mobile.push.receiver.GetuiPushService.title"
        const val KEY_CONTENT = "com.youzan.mobile.push.receiver.GetuiPushService.content"
        const val KEY_ICON = "com.youzan.mobile.push.receiver.GetuiPushService.icon"
        const val KEY_ENABLE_NOTIFICATION = "com.youzan.mobile.push.receiver.GetuiPushService.enable_notification"
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.run {
            // Only an "action" extra exactly equal to the initialize action takes this branch. Any
            // other intent, including one without the extra, goes to the stop check.
            if (getStringExtra("action").let {
                        !TextUtils.isEmpty(it) && it == "com.igexin.action.initialize"
                    }) {
                //初始化
                OnceRunner.runOnce("mmkv") {
                    // MMKV has to be initialised before the defaultMMKV() reads below, so this
                    // runs under the "mmkv" key of OnceRunner.
                    MMKV.initialize(this@GetuiPushService)
                }

                val title = MMKV.defaultMMKV().decodeString(KEY_TITLE)
                val content = MMKV.defaultMMKV().decodeString(KEY_CONTENT)

                // decodeBool defaults to false, so a missing flag means no foreground
                // notification. For example, if the flag is true but the content is "", the
                // service stays in the background.
                val needShowNotification = MMKV.defaultMMKV().decodeBool(KEY_ENABLE_NOTIFICATION, false) &&
                        !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)

                if (needShowNotification) {
                    // On API 26+ the channel must exist before a notification posted to
                    // FOREGROUND_CHANNEL can be shown.
                    createNotificationChannel()

                    // getLaunchIntentForPackage can return null. In that case the notification is
                    // still shown, but tapping it does nothing.
                    val launcherIntent = packageManager.getLaunchIntentForPackage(packageName)

                    val builder = NotificationCompat.Builder(this@GetuiPushService, FOREGROUND_CHANNEL)
                            .setTicker(title)
                            .setContentTitle(title)
                            .setContentText(content)
                            .setSmallIcon(R.drawable.ic_stat_push_youzan_logo)
                    if (launcherIntent != null) {
                        builder.setContentIntent(PendingIntent.getActivity(this@GetuiPushService, 0, launcherIntent, 0))
                    }
                    startForeground(FOREGROUND_CHANNEL_ID, builder.build())
                    Log.i("ZanPush", "start foreground")
                }

                return super.onStartCommand(intent, flags, startId)
            } else {
                //停止
                val bundle = getBundleExtra("bundle")

                // The stop request must arrive as a Bundle extra named "bundle" whose "action"
                // string is "stopService". A top-level extra is not enough.
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("action")) &&
                        bundle.getString("action") == "stopService") {
                    // Passing true also removes the foreground notification.
                    stopForeground(true)

                    Log.i("ZanPush", "stop foreground")
                }
            }
        }
        // This is reached by the stop branch, by any other non-initialize intent and by a null
        // intent.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onCreate() {
        super.onCreate()
        PushLogger.log("Getui oncreate")

        // KeepAliveTask is submitted to a cached pool once per process. The task never returns, so
        // one worker thread stays busy for the life of the process.
        OnceRunner.runOnce("keepAlive") {
            Executors.newCachedThreadPool().submit(KeepAliveTask)
        }
    }

    /**
     * For Android Oreo
     */
    private fun createNotificationChannel() {
        // Notification channels exist only from API 26. Below that, nothing is created and the
        // builder's channel id has no effect.
        if (Build.VERSION.SDK_INT >= 26) {
            // Low importance, with lights and vibration off, keeps the persistent notification
            // quiet.
            val channel = NotificationChannel(FOREGROUND_CHANNEL, FOREGROUND_CHANNEL,
                    NotificationManager.IMPORTANCE_LOW)
            channel.enableLights(false)
            channel.enableVibration(false)

            // If the NotificationManager lookup returns null, no channel is created.
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(channel)
        }
    }
}
