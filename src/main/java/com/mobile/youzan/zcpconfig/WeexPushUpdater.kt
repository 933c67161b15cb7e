package com.mobile.youzan.zcpconfig

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.connect.wrapper.api.ConnectApiManager
import com.youzan.mobile.connect.wrapper.api.events.EventPushManager
import io.reactivex.disposables.Disposable

/**
 * Description: A weex push updater.
 */
@SuppressLint("CheckResult")
class WeexPushUpdater {

  /**
   * Description: A model class for gson parsing.
   */
  class PushContent {
    @SerializedName("appType")
    private var appType: String? = null

    @SerializedName("uri")
    private var uri: String? = null

    fun getAppType(): String? {
      return appType
    }

    fun getUri(): String? {
      return uri
    }

    override fun equals(other : Any?): Boolean {
      if (this === other) return true
      if (other !is PushContent) return false

      if (appType != other.appType) return false
      if (uri != other.uri) return false

      return true
    }

    override fun hashCode(): Int {
      var result = appType?.hashCode() ?: 0
      result = 31 * result + (uri?.hashCode() ?: 0)
      return result
    }


    override fun toString(): String {
      return "PushContent(appType=$appType, uri=$uri)"
    }

  }

  private var subscription: Disposable? = null

  private fun updateWeexApp(uri: String) {
    ZCPLogger.log("weex push start update: $uri")
    ZCPConfigManager.of(uri).update()
  }

  private fun updateAllApps() {
    ZCPLogger.log("network available, start update all")
    ZCPConfigManager.updateAll()
  }

  /**
   * Description: Throws if the push api is not ready.
   */
  fun start(context: Context) {
    val api = ConnectApiManager.getApi()
    if (api == null) {
      throw RuntimeException("PUSH NOT READY!!!!!!")
    }

    // An exception in parse, filter or mapping, such as malformed JSON or a missing appType or
    // uri, goes to the error logger and the push is dropped: retry subscribes to the pushes again,
    // so later pushes are still handled.
    EventPushManager.subscribe("mobile_broadcast", "weex")
      .map(PushContentParser::parse)
      .filter(PushContentFilter::isAndroid)
      .map(PushContentUriMapper::toUri)
      .doOnError(PushErrorLogger::logError)
      .retry()
      .subscribe(this::updateWeexApp, PushErrorLogger::logError)

    // Each call registers a new network listener and replaces the stored subscription.
    subscription = NetChangeObservable(context)
      .observeNetworkChanges()
      .filter(TrueFilter::passThrough)
      .subscribe({ updateAllApps() }, NetErrorLogger::logError)
  }

  /**
   * Description: Parse the push content.
   */
  private object PushContentParser {
    fun parse(json: String): PushContent {
      // Gson returns null for empty input, and RxJava 2 rejects null from map with an error.
      return Gson().fromJson(json, PushContentType().type)
    }

    private class PushContentType : TypeToken<PushContent>()
  }

  /**
   * Description: Only pass push content whose app type is android.
   */
  private object PushContentFilter {
    fun isAndroid(content: PushContent): Boolean {
      // The check ignores case, so "Android" passes. A missing appType throws here.
      return content.getAppType()!!.toLowerCase() == "android"
    }
  }

  /**
   * Description: Map the push content to uri.
   */
  private object PushContentUriMapper {
    fun toUri(content: PushContent): String {
      // A missing uri throws here.
      return content.getUri()!!
    }
  }

  private object PushErrorLogger {
    fun logError(e : Throwable) {
      e.printStackTrace()
    }
  }

  private object TrueFilter {
    /**
     * False values are dropped, so only regained connectivity triggers updateAll.
     */
    fun passThrough(value : Boolean): Boolean {
      return value
    }
  }

  private object NetErrorLogger {
    fun logError(e : Throwable) {
      e.printStackTrace()
    }
  }
}
