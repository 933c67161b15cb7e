/*
 * A view model that loads and updates a per-channel maximum conversation count and builds the
 * request for a speaker setting. Results from the chat API subscriptions go into successLiveData
 * as an Int, and failures go into errorLiveData. postValue is used, so the callbacks may run on
 * any thread. The channel is fixed at construction, so createFactory supplies a factory that
 * passes the Application and the channel to the two-argument constructor. fetchSpeakerSettings
 * returns its Observable without subscribing, and the caller must subscribe to it.
 */
package com.youzan.mobile.zanim.frontend.settings

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders

import com.google.gson.JsonElement
import com.youzan.mobile.connect.base.BaseConfig
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.response.SingleResponse
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.api.ImApi
import com.youzan.mobile.zanim.frontend.settings.speaker.SpeakerAPI

import io.reactivex.Observable

/**
 * Suppressed because loadSettings and updateSetting discard the Disposable returned by subscribe.
 */
@SuppressLint("CheckResult")
class IMSettingsPresenter(app: Application, private val channel: String) : AndroidViewModel(app) {
    private val api: ImApi = Factory.get().chatApi()
    val successLiveData = MutableLiveData<Int>()
    val errorLiveData = MutableLiveData<Throwable>()

    fun loadSettings() {
        api.fetchUnreadCount(channel)
                .subscribe({
                    // Only maxConversations from the fetched response is published.
                    successLiveData.postValue(it.maxConversations)
                }, {
                    errorLiveData.postValue(it)
                })
    }

    /**
     * Observers see newMax on success. On failure they get previousMax and then the error, so
     * changing 5 to 8 and failing posts 5 and then the throwable.
     */
    fun updateSetting(newMax: Int, previousMax: Int) {
        api.setMaxConversations(channel, newMax)
                .subscribe({
                    successLiveData.postValue(newMax)
                }, {
                    // Roll back to the previous value before reporting the error
                    successLiveData.postValue(previousMax)
                    errorLiveData.postValue(it)
                })
    }

    fun fetchSpeakerSettings() : Observable<SingleResponse<JsonElement>> {
        var shopIdStr = ZanIMManager.imConfig.account.getStoreId()
        // A null or empty store id is sent as "0".
        if (shopIdStr.isNullOrEmpty()) {
            shopIdStr ="0"
        }

        // The admin id is passed as the app id, or "0" when it is unset.
        val appId = BaseConfig.adminId ?: "0"

        // ResponseTransformer takes the view model's Application.
        return ServiceFactory.create(SpeakerAPI::class.java)
                .getSpeakerSettingEnable(appId, shopIdStr)
                .compose(ResponseTransformer(getApplication()))
    }
    companion object {
        fun createFactory(app: Application, channel: String) : ViewModelProviders.DefaultFactory {
            return PresenterFactory(app, channel)
        }

        private class PresenterFactory(private val app: Application,
                                       private  val channel: String): ViewModelProviders.DefaultFactory(app) {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // isAssignableFrom also accepts subclasses, and each one must declare an
                // (Application, String) constructor, or getConstructor throws
                // NoSuchMethodException.
                if (IMSettingsPresenter::class.java.isAssignableFrom(modelClass)) {
                    return modelClass.getConstructor(Application::class.java,
                            String::class.java).newInstance(app, channel)
                }
                // Any other view model class is created by the default factory, which knows
                // nothing of the channel.
                return super.create(modelClass)
            }

        }
    }
}
