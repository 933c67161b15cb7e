/*
 * Declares an open LoginNotifier implementation that holds only private state: a broadcast action
 * string, two extra keys, seven numeric error codes and a LocalBroadcastManager obtained from the
 * constructor's context.
 */
package com.youzan.mobile.remote.broadcast

import android.content.Context
import android.support.v4.content.LocalBroadcastManager

open class LoginBroadcastSender(context: Context) : LoginNotifier {

    // Broadcast relative property.
    private val loginAction = "com.dornevik.account.action.LOGIN"
    private val messageExtraKey = "extra_message"
    private val detailExtraKey = "extra_detail"
    private val errorCode5001 = 5001
    private val errorCode4201 = 4201
    private val errorCode4202 = 4202
    private val errorCode4203 = 4203
    private val errorCode4204 = 4204
    private val errorCode4205 = 4205
    private val errorCode4206 = 4206
    /**
     * getInstance returns one shared manager per process, so every sender built in the same
     * process holds the same instance.
     */
    private var broadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(context)
}
