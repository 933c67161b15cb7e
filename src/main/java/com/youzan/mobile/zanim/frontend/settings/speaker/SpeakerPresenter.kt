/*
 * Connects SpeakerAPI to the settings screen as an AndroidViewModel. Loading publishes through
 * three LiveData streams, which the activity observes: a loading flag, the last error and the
 * template list. Updating returns an Observable for the caller to subscribe to, while testing
 * subscribes at once and ignores the result. Every request passes through ResponseTransformer
 * before its result is used. The store ID sent with each request comes from getOperatorId().
 */
package com.youzan.mobile.zanim.frontend.settings.speaker

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.youzan.mobile.connect.base.BaseConfig
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.frontend.response.BooleanResponse
import com.youzan.mobile.zanim.util.subscribeSafely
import com.youzan.mobile.zanlog.ZanLog
import io.reactivex.Observable
import io.reactivex.functions.Function

@SuppressLint("CheckResult")
class SpeakerPresenter(app: Application) : AndroidViewModel(app) {
    private val speakerAPI = ServiceFactory.create(SpeakerAPI::class.java)
    private val loadingData = MutableLiveData<Boolean>()
    private val errorData = MutableLiveData<Throwable>()
    private val settingsData = MutableLiveData<List<SpeakerSettingItem>>()
    
    fun getLoading(): LiveData<Boolean> {
        return loadingData
    }
    
    fun getError(): LiveData<Throwable> {
        return errorData
    }
    
    fun getSettings(): LiveData<List<SpeakerSettingItem>> {
        return settingsData
    }
    
    /**
     * Posts true on subscribe and false on either success or error, so the progress bar hides in
     * both cases. postValue lets results arrive off the main thread.
     */
    fun loadSettings(peripheralId: String) {
        speakerAPI.getSpeakerSetting(peripheralId, getOperatorId())
                .compose(ResponseTransformer(getApplication<Application>()))
                .doOnSubscribe { loadingData.postValue(true) }
                .doOnTerminate { loadingData.postValue(false) }
                .subscribe({ settingsData.postValue(it.response) }, {
                    errorData.postValue(it)
                    
                    ZanLog.verbose("ZanIM",it.message)
                })
    }
    
    /**
     * Emits true only when the server reports success. A false response is turned into a
     * RuntimeException by UpdateResultMapper, so the subscriber sees it through onError.
     */
    fun updateSetting(peripheralId: String, speakerSettingItem: SpeakerSettingItem) : Observable<Boolean> {
        return speakerAPI.updateSpeakerSetting(speakerSettingItem.enable, speakerSettingItem.templateType, peripheralId, getOperatorId())
                .compose(ResponseTransformer(getApplication<Application>()))
                .flatMap(UpdateResultMapper)
    }
    
    fun testSpeaker(peripheralId: String, speakerSettingItem: SpeakerSettingItem) {
        // Falls back to "0" when no admin ID is configured. The value is passed in speakerTest's
        // operatorId position.
        val sellerId = BaseConfig.adminId ?: "0"
        
        speakerAPI.speakerTest(peripheralId, speakerSettingItem.templateType, getOperatorId(), sellerId)
                .compose(ResponseTransformer(getApplication<Application>()))
                .subscribeSafely()
    }
    
    /**
     * Reads the IM account's store ID and replaces null or empty with "0", so the storeId query
     * value is never empty.
     */
    private fun getOperatorId() : String = ZanIMManager.imConfig.account.getStoreId().let {
        if (it.isNullOrEmpty())
            "0"
        else
            it
    }
    
    private object UpdateResultMapper : Function<BooleanResponse, Observable<Boolean>> {
        override fun apply(it: BooleanResponse): Observable<Boolean> {
            return if (it.response) {
                Observable.just(it.response)
            } else {
                throw RuntimeException("更新设置失败！")
            }
        }
    }
}
