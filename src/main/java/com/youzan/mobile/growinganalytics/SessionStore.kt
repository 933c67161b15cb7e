package com.youzan.mobile.growinganalytics

import android.content.SharedPreferences
import com.youzan.mobile.growinganalytics.model.EventAttribute
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.Future

/**
 * The tracker's saved identity: an anonymous id kept per install (getUserId), the signed-in user
 * (getUserKey), the session and the user attributes.
 */
internal class SessionStore(private val prefsFuture: Future<SharedPreferences>) {

    /** The session saved by the previous run, read before this run saves its own. */
    private val savedSession: List<String>? = prefs().getString(KEY_SAVED_SESSION, null)?.split(",")

    private fun prefs(): SharedPreferences = prefsFuture.get()

    @Synchronized
    fun getUserId(): String {
        var id = prefs().getString(KEY_DISTINCT_ID, null)
        if (id.isNullOrBlank()) {
            id = UUID.randomUUID().toString()
            prefs().edit().putString(KEY_DISTINCT_ID, id).apply()
        }
        return id
    }

    fun setUserId(userId: String) {
        prefs().edit().putString(KEY_USER_KEY, userId).apply()
    }

    fun getUserKey(): String = prefs().getString(KEY_USER_KEY, null) ?: ""

    @Synchronized
    fun getSessionId(): String {
        var id = prefs().getString(KEY_SESSION_ID, null)
        if (id.isNullOrBlank()) {
            id = UUID.randomUUID().toString()
            prefs().edit().putString(KEY_SESSION_ID, id).apply()
        }
        return id
    }

    fun setSessionId(sessionId: String) {
        prefs().edit().putString(KEY_SESSION_ID, sessionId).apply()
    }

    /**
     * The key of this run's session; it is saved with the time, for the next run to restore.
     */
    fun getSessionKey(): String {
        val key = getSessionId()
        prefs().edit().putString(KEY_SAVED_SESSION,
                "${getUserId()},$key,${System.currentTimeMillis()}").apply()
        return key
    }

    fun getSavedSession(): List<String>? = savedSession

    fun getAppChannel(): String = prefs().getString(KEY_APP_CHANNEL, null) ?: ""

    /**
     * The attributes not yet expired, by key.
     */
    @Synchronized
    fun getUserAttributes(): Map<String, EventAttribute>? {
        val stored = prefs().getString(KEY_ATTRIBUTES, null) ?: return null
        val now = System.currentTimeMillis()
        val result = LinkedHashMap<String, EventAttribute>()
        try {
            val json = JSONObject(stored)
            for (key in json.keys()) {
                val item = json.getJSONObject(key)
                val expiresAt = item.optLong("expires_at")
                if (expiresAt > now) {
                    result[key] = EventAttribute(key, item.optString("value"), expiresAt)
                }
            }
        } catch (e: Exception) {
            Logger.logError(e)
        }
        return result
    }

    @Synchronized
    fun putAttribute(attribute: EventAttribute) {
        val json = JSONObject()
        getUserAttributes()?.values?.forEach {
            json.put(it.key, JSONObject().put("value", it.value).put("expires_at", it.expiresAt))
        }
        json.put(attribute.key, JSONObject().put("value", attribute.value).put("expires_at", attribute.expiresAt))
        prefs().edit().putString(KEY_ATTRIBUTES, json.toString()).apply()
    }

    companion object {
        private const val KEY_DISTINCT_ID = "distinct_id"
        private const val KEY_USER_KEY = "user_key"
        private const val KEY_SESSION_ID = "session_id"
        private const val KEY_SAVED_SESSION = "saved_session"
        private const val KEY_APP_CHANNEL = "app_channel"
        private const val KEY_ATTRIBUTES = "user_attributes"
    }
}
