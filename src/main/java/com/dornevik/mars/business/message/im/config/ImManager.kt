package com.dornevik.mars.business.message.im.config

import android.annotation.SuppressLint
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.support.v4.content.LocalBroadcastManager
import com.dornevik.mars.MarsAppLike
import com.dornevik.mars.business.message.im.event.UnreadChangedEvent
import com.dornevik.mars.medium.account.UserManager
import com.dornevik.mars.medium.util.EventBusUtils
import com.youzan.mobile.connect.base.ConnectState
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ErrorMapper
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment
import com.youzan.mobile.zanim.notify.ImConfig
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * The app's door to the IM SDK: starts it, follows login and logout, keeps the connection state
 * and the unread count of the buyer's conversations, holds the notification switches and opens
 * conversations with shops.
 */
@SuppressLint("CheckResult")
object ImManager {

    private const val PREFS = "im_notification_settings"
    private const val KEY_NOTIFICATION = "notification_enabled"
    private const val KEY_VOICE = "voice_enabled"
    private const val KEY_VIBRATE = "vibrate_enabled"
    /** reqType of a message or notice the IM server pushes. */
    private const val REQ_PUSH = 11
    private const val UNREAD_PAGE = 100

    private var application: Application? = null
    @Volatile
    private var connected = false
    @Volatile
    private var unreadCount = 0
    private val apiInstance: Api by lazy { Api() }

    /**
     * Starts the IM SDK once (MarsAppLike.initIMSDK) and follows its connection and pushes.
     */
    @JvmStatic
    fun init(app: Application) {
        if (application != null) {
            return
        }
        application = app
        val server = ImServerConfig()
        val config = ImConfig.ImConfigBuilder(server.port, LoggedUserInfoProvider(), server.host)
                .setConfig(server)
                .build()
        ZanIMManager.startUp(app, config)
        val connectApi = ZanIMManager.getAPI()
        connectApi.observeCode().subscribe({ code ->
            when (code) {
                ConnectState.AUTHENTICATED -> {
                    connected = true
                    refreshUnreadCount()
                }
                ConnectState.DISCONNECTED, ConnectState.AUTH_FAILED,
                ConnectState.SERVER_INVALID, ConnectState.SERVER_DISCONNECTED -> connected = false
            }
        }, { })
        connectApi.observeResponses()
                .filter { it.reqType == REQ_PUSH }
                .subscribe({ refreshUnreadCount() }, { })
        // The chat screen marks its conversation read: the count drops without waiting for a push.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = refreshUnreadCount()
        }, IntentFilter(MessageListFragment.ACTION_MARK_READ))
    }

    /**
     * A user logged in (MarsAppLike.login): the IM session is authenticated as that user.
     */
    @JvmStatic
    fun onLogin(app: Application) {
        init(app)
        setUnreadCount(0)
        ZanIMManager.onSwitchStore()
    }

    /**
     * The user logged out (MarsAppLike.logout): the IM session ends and the count is cleared.
     */
    @JvmStatic
    fun onLogout(app: Application) {
        connected = false
        setUnreadCount(0)
        if (application == null) {
            return
        }
        ZanIMManager.logout().subscribe({ }, { })
    }

    @JvmStatic
    fun isConnected(): Boolean = connected

    /**
     * The app came to the front or a user just logged in: reconnects a logged-in user whose
     * session is down, and refreshes the unread count.
     */
    @JvmStatic
    fun onAppResumed(context: Context) {
        init(context.applicationContext as Application)
        if (UserManager.isLoggedIn() && !connected) {
            ZanIMManager.onSwitchStore()
        }
        refreshUnreadCount()
    }

    @JvmStatic
    fun getUnreadCount(): Int = unreadCount

    @JvmStatic
    fun getApi(): Api = apiInstance

    /**
     * Sums the unread messages of the buyer's conversations; a change is posted as
     * UnreadChangedEvent.
     */
    private fun refreshUnreadCount() {
        if (!UserManager.isLoggedIn()) {
            setUnreadCount(0)
            return
        }
        val chatApi = ImFactory.getInstance()?.chatApi ?: return
        chatApi.fetchConversations(UNREAD_PAGE, 0, ImConstants.wscType)
                .subscribeOn(Schedulers.io())
                .subscribe({ result ->
                    setUnreadCount(result.conversations.sumBy { it.unread })
                }, { })
    }

    private fun setUnreadCount(count: Int) {
        if (unreadCount != count) {
            unreadCount = count
            EventBusUtils.post(UnreadChangedEvent())
        }
    }

    /** Also before init: a push may arrive in a process that never went through the splash. */
    private fun prefs(): SharedPreferences? =
            (application ?: MarsAppLike.application())?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun getSwitch(key: String): Boolean = prefs()?.getBoolean(key, true) ?: true

    private fun setSwitch(key: String, enabled: Boolean) {
        prefs()?.edit()?.putBoolean(key, enabled)?.apply()
    }

    @JvmStatic
    fun isNotificationEnabled(): Boolean = getSwitch(KEY_NOTIFICATION)

    @JvmStatic
    fun setNotificationEnabled(enabled: Boolean) = setSwitch(KEY_NOTIFICATION, enabled)

    @JvmStatic
    fun isVoiceEnabled(): Boolean = getSwitch(KEY_VOICE)

    @JvmStatic
    fun setVoiceEnabled(enabled: Boolean) = setSwitch(KEY_VOICE, enabled)

    @JvmStatic
    fun isVibrateEnabled(): Boolean = getSwitch(KEY_VIBRATE)

    @JvmStatic
    fun setVibrateEnabled(enabled: Boolean) = setSwitch(KEY_VIBRATE, enabled)

    /**
     * Conversations of the buyer with shops, on the app gateway.
     */
    class Api {
        private val service: ConversationService
            get() = ServiceFactory.create(ConversationService::class.java)

        /**
         * Emits the response map, whose "conversation_id" names the conversation to open.
         */
        fun createConversation(kdtId: String?, channel: String?, alias: String?, source: String?,
                               endPoint: String?, siteId: Long?, siteName: String?,
                               detail: String?): Observable<Map<String, Any>> {
            return service.createConversation(kdtId, channel, alias, source, endPoint, siteId, siteName, detail)
                    .compose(ErrorMapper(application))
                    .map { it.data ?: emptyMap() }
        }
    }
}
