/*
 * Keeps per-module remote configuration as JSON and answers typed lookups from it. registerModule
 * records a module's settings and loads its bundled asset file, which is saved as a fallback copy
 * in BackupStore. Each foreground entry or push refresh requests an access token and then the
 * module's config, and caches the config and its version in the cluster store. Reads try memory
 * first, then the cluster store, then the backup. install must run before getInstance, and a
 * module must be registered before refreshes reach it.
 */
package com.youzan.mobile.config

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.youzan.mobile.AppComponent
import com.youzan.mobile.app.lifecycle.ForegroundStateListener
import com.youzan.mobile.app.lifecycle.ForegroundTracker
import com.youzan.mobile.config.backup.BackupStore
import com.youzan.mobile.config.center.ConfigConstants
import com.youzan.mobile.config.model.UserProfile
import com.youzan.mobile.config.remote.AccessTokenResponse
import com.youzan.mobile.config.remote.ConfigCenterService
import com.youzan.mobile.config.remote.ConfigResponse
import com.youzan.mobile.remote.RetrofitFactory
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.transformer.ResponseTransformer
import com.youzan.mobile.zandeviceinfo.DeviceInfo
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference

class ConfigManager(context: Context): ForegroundStateListener {

    companion object {
        /**
         * Set once by install. Later install calls return it unchanged and ignore their argument.
         */
        private var instance: ConfigManager? = null

        fun install(app: Application): ConfigManager {
            if (instance == null) {
                instance = ConfigManager(app)
                ForegroundTracker.register(app).addListener(instance!!)
                DeviceInfo.initialize(app)
            }
            return getInstance()
        }

        fun forApplication(app: Application): ConfigManager = install(app)

        fun getInstance(): ConfigManager {
            // Throws if install has not run yet.
            return instance!!
        }
    }

    /**
     * Token from the latest token request. It is one field shared by all modules and is
     * overwritten on each refresh.
     */
    private var accessToken: String? = null
    /**
     * Weakly held. Once the context is gone, asset loading and push setup do nothing.
     */
    private val contextRef = WeakReference<Context>(context)
    /**
     * Maps module name to the config fetched from the server, mirrored in the cluster store under
     * dataKey. It becomes null when it is reloaded from an empty store.
     */
    private var remoteConfigs: JsonObject? = JsonObject()
    /**
     * Maps module name to the config read from bundled assets. The whole object is written to
     * BackupStore on every change.
     */
    private var revealConfigs: JsonObject? = JsonObject()
    /**
     * Maps module name to the version id of its cached config, mirrored under versionKey and sent
     * with each fetch.
     */
    private var intConfigs: JsonObject? = JsonObject()
    private var configCenterService: ConfigCenterService? = null
    private val moduleConfigs = HashMap<String, UserProfile>()

    init {
        AppComponent.initialize(context)
    }

    fun initEventPush() {
        contextRef.get()?.let { ConfigPushHelper.register(it) }
    }

    fun registerModule(configKey: String,
                       moduleVersion: String,
                       localFileName: String,
                       clientId: String,
                       clientSecret: String,
                       dynamicData: HashMap<String, Any>?) {
        // UserProfile serves as a holder here: username is the config key, nickname the module
        // version, avatarUrl the client id, phoneNumber the client secret, email the asset file
        // name and token the dynamic data as JSON.
        val profile = UserProfile()
        profile.username = configKey
        profile.nickname = moduleVersion
        profile.avatarUrl = clientId
        profile.phoneNumber = clientSecret
        profile.email = localFileName
        if (dynamicData != null) {
            val dyJson = Gson().toJson(dynamicData)
            profile.token = dyJson
        }
        moduleConfigs[configKey] = profile
        loadAssetConfig(configKey, localFileName)
    }

    fun getConfig(configKey: String): JsonElement? {
        return getOrFetchConfig(configKey)
    }

    /**
     * Returns null for an empty key or a missing module. It calls asJsonObject on the module
     * config, so that config must be a JSON object.
     */
    fun getConfigValue(configKey: String, key: String): JsonElement? {
        if (TextUtils.isEmpty(key)) {
            return null
        }
        if (getOrFetchConfig(configKey) == null) {
            return null
        }
        return getOrFetchConfig(configKey)?.asJsonObject?.get(key)
    }

    fun getConfigObject(configKey: String, key: String): JsonObject? {
        if (getConfigValue(configKey, key) == null) {
            return null
        }
        // The stored value is a JSON string that is parsed again into an object. getConfigArray
        // does the same for arrays.
        return JsonParser().parse(getConfigValue(configKey, key)?.asString).asJsonObject
    }

    fun getConfigArray(configKey: String, key: String): JsonArray? {
        if (getConfigValue(configKey, key) == null) {
            return null
        }
        return JsonParser().parse(getConfigValue(configKey, key)?.asString).asJsonArray
    }

    fun getBoolean(configKey: String, key: String, defVal: Boolean): Boolean {
        // Only a missing module or key yields defVal. getInt and getString follow the same rule.
        return getConfigValue(configKey, key)?.asBoolean ?: defVal
    }

    fun getInt(configKey: String, key: String, defVal: Int): Int {
        return getConfigValue(configKey, key)?.asInt ?: defVal
    }

    fun getString(configKey: String, key: String, default: String): String? {
        return getConfigValue(configKey, key)?.asString ?: default
    }

    override fun onEnterForeground() {
        // Every foreground entry starts a token request and a config fetch for each registered
        // module.
        for (moudleName in moduleConfigs.keys) {
            refreshModule(moudleName)
        }
    }

    override fun onEnterBackground() {
    }

    fun loadAssetConfig(moudleName: String, fileName: String): ConfigManager {
        val context = contextRef.get()?: return this
        val configFile = readAssetFile(context, fileName)
        if (!TextUtils.isEmpty(configFile)) {
            setRevealConfig(moudleName, configFile!!)
        }
        return this
    }

    fun setRevealConfig(moudleName: String, config: String): ConfigManager {
        revealConfigs?.add(moudleName, Gson().fromJson(config, JsonObject::class.java))
        BackupStore.saveData(revealConfigs.toString())
        return this
    }

    private fun cacheConfig(moduleName: String, config: String) {
        // A payload that parses to null is skipped, so an earlier cached config stays in place.
        val configObj = Gson().fromJson(config, JsonObject::class.java)
        configObj?.let {
            remoteConfigs?.add(moduleName, it)
            try {
                // Writes every module's remote config at once under dataKey. A store failure is
                // only printed, and the in-memory copy stays updated.
                AppComponent.clusterStore().putValue(ConfigConstants.dataKey, remoteConfigs?.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun cacheIntConfig(key: String, value: Int) {
        if (intConfigs == null) {
            intConfigs = JsonObject()
        }
        intConfigs?.addProperty(key, value)
        try {
            AppComponent.clusterStore().putValue(ConfigConstants.versionKey, intConfigs?.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getCachedInt(key: String): Int {
        // When the key is missing from memory, the whole map is reloaded from the store under
        // versionKey.
        if (intConfigs == null || intConfigs!!.get(key) == null) {
            val config = AppComponent.clusterStore().getValue(ConfigConstants.versionKey, null)
            intConfigs = Gson().fromJson(config, JsonObject::class.java)
        }
        // The JSON number is read through its text, so a stored 12 gives 12. A missing key or an
        // empty store gives 0, which is then sent as the version of a module never fetched.
        return intConfigs?.get(key)?.toString()?.toInt() ?: 0
    }

    private fun getOrFetchConfig(moudleName: String): JsonElement? {
        // The cluster store is read only when memory lacks the module, and its content replaces
        // the whole in-memory map.
        if (remoteConfigs?.get(moudleName) == null) {
            val storeData = AppComponent.clusterStore().getValue(ConfigConstants.dataKey, null)
            remoteConfigs = Gson().fromJson(storeData, JsonObject::class.java)
        }

        // 从备份中取配置
        if (remoteConfigs?.get(moudleName) == null) {
            // Falls back to the asset copy saved by setRevealConfig. A module found there is kept
            // in remoteConfigs but is not written to the cluster store.
            val jsonObject = Gson().fromJson(BackupStore.readData(), JsonObject::class.java)
            val moduleJsonObject = jsonObject?.get(moudleName)
            if (remoteConfigs == null) {
                remoteConfigs = JsonObject()
            }
            moduleJsonObject?.let {
                remoteConfigs?.add(moudleName, moduleJsonObject)
            }
        }
        return remoteConfigs?.get(moudleName)
    }

    private fun getService(): ConfigCenterService {
        if (configCenterService == null) {
            configCenterService = ServiceFactory.createService(ConfigCenterService::class.java)
        }
        return configCenterService!!
    }

    /**
     * Returns the file text with a newline after each line, or null when the asset cannot be
     * opened or read.
     */
    private fun readAssetFile(context: Context, fileName: String): String? {
        try {
            val bf = BufferedReader(InputStreamReader(context.assets.open(fileName)))
            val builder = StringBuilder()
            while (true) {
                val line = bf.readLine() ?: break
                builder.append(line).append("\n")
            }
            bf.close()
            return builder.toString()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * moudleName is only passed on to fetchConfig. username and phoneNumber carry the client id
     * and secret sent to the token endpoint.
     */
    private fun requestAccessToken(moudleName: String, username: String, phoneNumber: String) {
        val context = contextRef.get()
        RetrofitFactory.createRetrofit(ConfigConstants.ssoUrl)
                .create(ConfigCenterService::class.java)
                .getAccessToken(username, phoneNumber)
                .compose(ResponseTransformer(context))
                .map { respose: AccessTokenResponse -> respose.data }
                .subscribe({
                    // The config fetch runs only after a token arrives. A token error is logged,
                    // and no fetch follows.
                    accessToken = it?.accessToken
                    fetchConfig(moudleName)
                }, { e: Throwable? ->
                    if (e != null && !TextUtils.isEmpty(e.message)) {
                        Log.e(ConfigConstants.moduleName, e.message)
                    }
                })

    }

    private fun refreshModule(moudleName: String) {
        val profile = moduleConfigs[moudleName] ?: return
        // Passes the config key together with the stored client id and client secret.
        requestAccessToken(profile.username, profile.avatarUrl, profile.phoneNumber)
    }

    fun refreshAll() {
        moduleConfigs.keys.map{refreshModule(it)}
    }

    private fun fetchConfig(moudleName: String) {
        val profile = moduleConfigs[moudleName] ?: return
        val context = contextRef.get()
        // Sends the dynamic data JSON, the module version, the config key and the cached version
        // id, along with the token and device id.
        getService().configs(ConfigConstants.sdkVersion,
                        ConfigConstants.platform,
                        profile.token,
                        profile.nickname,
                        profile.username,
                        getCachedInt(moudleName),
                        accessToken,
                        DeviceInfo.getDeviceId())
                .compose(ResponseTransformer(context))
                .map { response: ConfigResponse -> response.data }
                .subscribe({result ->
                    if (result != null && result.hasNewVersion) {
                        // Only a response flagged as newer replaces the cache. A missing version
                        // id is stored as 0, so the next fetch sends 0.
                        val versionId = result.versionId
                        cacheIntConfig(moudleName, versionId ?: 0)
                        cacheConfig(moudleName, result.configs.toString())
                    }
                }, { e: Throwable? ->
                    if (e != null && !TextUtils.isEmpty(e.message)) {
                        Log.e(ConfigConstants.moduleName, e.message)
                    }
                })
    }
}
