package com.mobile.youzan.zcpconfig

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.mobile.youzan.zcpconfig.cache.ConfigCache
import com.youzan.mobile.remote.ZanRemote
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The config platform for one app key (uri): the list of page configs, fetched from the server
 * with the app's version and extras, kept for the next start, and the page bundles, loaded
 * through ConfigCache (memory, disk, bundled asset "<pageId>.js", network).
 */
class ZCPConfigManager private constructor(private val uri: String) {

    private var context: Context? = null
    private var key: String = uri
    private var version: String = ""
    private var extras: Map<String, Any>? = null
    private val configs = CopyOnWriteArrayList<ZCPConfig>()
    private val listeners = CopyOnWriteArrayList<ConfigListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Reads the configs kept from the last run, then refreshes them from the server.
     */
    fun init(app: Application, key: String) {
        this.context = app.applicationContext
        this.key = key
        ZCPContext.setContext(app)
        ConfigCache.get(uri).initialize(app, ZCPConfiguration.DEFAULT)
        val saved = ConfigStore.get(uri).getString(KEY_CONFIGS, null)
        if (!saved.isNullOrEmpty()) {
            parseConfigs(saved)?.let { configs.clear(); configs.addAll(it) }
        }
        update()
    }

    @JvmOverloads
    fun updateVersion(version: String, map: Map<String, Any>? = null) {
        this.version = version
        this.extras = map
        update()
    }

    /**
     * Fetches the config list; listeners hear whether it worked.
     */
    fun update() {
        val ctx = context ?: return
        val url = HttpUrl.parse(CONFIG_URL)!!.newBuilder()
                .addQueryParameter("app", uri)
                .addQueryParameter("key", key)
                .addQueryParameter("appId", appIdProvider?.getAppId() ?: "")
                .addQueryParameter("version", version)
                .addQueryParameter("extras", Gson().toJson(extras ?: emptyMap<String, Any>()))
                .addQueryParameter("os", "android")
                .addQueryParameter("osVersion", DeviceInfoProvider(ctx).getOsVersion())
                .addQueryParameter("deviceId", DeviceInfoProvider(ctx).getDeviceId())
                .addQueryParameter("sdkVersion", DeviceInfoProvider(ctx).getSdkVersion())
                .build()
        ZanRemote.httpClient().newCall(Request.Builder().url(url).get().build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                ZCPLogger.error(e)
                notifyListeners(false)
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body()?.string()
                response.close()
                val list = try {
                    val json = JsonParser().parse(body).asJsonObject
                    if (json.get("code")?.asInt ?: -1 != 0) null else parseConfigs(json.get("data").toString())
                } catch (e: Exception) {
                    ZCPLogger.error(e)
                    null
                }
                if (list == null) {
                    notifyListeners(false)
                    return
                }
                synchronized(configs) {
                    val old = configs.size
                    configs.addAll(list)
                    configs.subList(0, old).clear()
                }
                ConfigStore.get(uri).putString(KEY_CONFIGS, Gson().toJson(list))
                notifyListeners(true)
            }
        })
    }

    private fun parseConfigs(json: String): List<ZCPConfig>? = try {
        Gson().fromJson<List<ZCPConfig>>(json, object : TypeToken<List<ZCPConfig>>() {}.type)
    } catch (e: Exception) {
        null
    }

    private fun notifyListeners(success: Boolean) {
        mainHandler.post {
            listeners.forEach { it.onConfigChanged(success, if (success) 2 else -1) }
        }
    }

    /**
     * The config of the page at url: same page id, same bundle address, or a url whose path, less
     * its ".html", is or ends with the page id (mobile/mars-weex/user.html is mars-weex/user).
     */
    fun findConfig(url: String?): ZCPConfig? {
        if (url.isNullOrEmpty()) {
            return null
        }
        val path = Uri.parse(url).path?.trim('/')?.removeSuffix(".html")
        return configs.firstOrNull { it.pageId == url || it.js == url || (path != null && "/$path".endsWith("/${it.pageId}")) }
    }

    /**
     * Loads the bundle of the page at url; the callback runs on the main thread.
     */
    fun loadConfig(url: String?, callback: ConfigCallback) {
        val ctx = context
        val config = findConfig(url)
        if (config == null || ctx == null) {
            callback.onConfigResult(null, null, -2)
            return
        }
        ConfigCache.get(uri).fetch(ctx, config, config.js, "${config.pageId}.js", false, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ callback.onConfigResult(it.config, it.content, it.from - 1) },
                        { callback.onConfigResult(config, null, -1) })
    }

    /**
     * The bundle at url (a ConfigCache.Result); a url no config names is fetched as it is.
     */
    fun getConfig(url: String?): Observable<Any> {
        val ctx = context ?: return Observable.error(IllegalStateException("ZCPConfigManager $uri not initialised"))
        val found = findConfig(url)
        val config = found ?: ZCPConfig().apply { id = url; pageId = url; js = url; md5 = "" }
        return ConfigCache.get(uri).fetch(ctx, config, config.js ?: "", null, found == null, false).map { it as Any }
    }

    /**
     * Events from the pages are written to the log.
     */
    fun sendEvent(event: String, data: Map<String, Any>?) {
        ZCPLogger.log("[$uri] event $event $data")
    }

    fun addConfigListener(listener: ConfigListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeConfigListener(listener: ConfigListener) {
        listeners.remove(listener)
    }

    fun isRegistered(tag: String?): Boolean = configs.any { it.id == tag || it.pageId == tag }

    companion object {
        private const val CONFIG_URL = "https://zcp.shop.example/api/config/list"
        private const val KEY_CONFIGS = "configs"

        private val managers = ConcurrentHashMap<String, ZCPConfigManager>()

        private var appIdProvider: AppIdProvider? = null

        @JvmStatic
        fun getInstance(uri: String): ZCPConfigManager = managers.getOrPut(uri) { ZCPConfigManager(uri) }

        @JvmStatic
        fun of(uri: String): ZCPConfigManager = getInstance(uri)

        @JvmStatic
        fun updateAll() {
            managers.values.forEach { it.update() }
        }

        @JvmStatic
        fun setAppIdProvider(provider: AppIdProvider) {
            appIdProvider = provider
        }
    }
}
