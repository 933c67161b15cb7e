package com.youzan.mobile.zanim

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.zanim.frontend.conversation.remote.ChannelAPI
import com.youzan.mobile.zanim.model.Channel
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the customer channels of the shop, loaded from the IM app config
 * (youzan.message.app.config: response.channels[]). Reloaded after each IM authentication.
 */
object ChannelManager {

    private val channelsByName = ConcurrentHashMap<String, Channel>()
    private val channelsByUserType = ConcurrentHashMap<String, Channel>()

    @SuppressLint("CheckResult")
    @JvmStatic
    fun loadChannels() {
        ServiceFactory.create(ChannelAPI::class.java).getChannelConfig()
                .subscribeOn(Schedulers.io())
                .subscribe({
                    val body = it.body()
                    if (it.isSuccessful && body != null) {
                        onChannelsLoaded(body)
                    }
                }, {
                    ZanLog.log("ChannelManager", "load channels failed: ${it.message}")
                })
    }

    private fun onChannelsLoaded(body: JsonObject) {
        val channels = body.getAsJsonObject("response")?.getAsJsonArray("channels") ?: return
        val gson = Gson()
        val byName = HashMap<String, Channel>()
        val byUserType = HashMap<String, Channel>()
        channels.forEach {
            val channel = gson.fromJson(it, Channel::class.java)
            if (channel.text.isNotEmpty()) byName[channel.text] = channel
            if (channel.userType.isNotEmpty()) byUserType[channel.userType] = channel
        }
        channelsByName.putAll(byName)
        channelsByName.keys.retainAll(byName.keys)
        channelsByUserType.putAll(byUserType)
        channelsByUserType.keys.retainAll(byUserType.keys)
    }

    /**
     * The channel a customer label names, or null when no loaded channel has that label.
     */
    @JvmStatic
    fun findChannel(name: String?): Channel? = name?.let { channelsByName[it] }

    @JvmStatic
    fun findChannelByUserType(userType: String?): Channel? = userType?.let { channelsByUserType[it] }
}
