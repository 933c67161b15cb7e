/*
 * ViewModel that talks to ReceptionModeAPI for the reception mode screen. loadReceptionMode sends
 * its result through LiveData: a (mode, allowToSet) pair or a Throwable. postValue lets the
 * subscribe callbacks run on any thread. updateMode instead returns its Observable, so the
 * activity can manage the optimistic UI around the request.
 */
package com.youzan.mobile.zanim.frontend.msglist.receptionmode

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanlog.ZanLog
import io.reactivex.Observable

@SuppressLint("CheckResult")
class ReceptionModePresenter(app: Application) : AndroidViewModel(app) {

    /**
     * Made once per ViewModel, and so kept across configuration changes together with the
     * LiveData.
     */
    private val receptionModeAPI: ReceptionModeAPI = ServiceFactory.create(ReceptionModeAPI::class.java)

    private val _errorLiveData = MutableLiveData<Throwable>()
    val errorLiveData: LiveData<Throwable>
        get() = _errorLiveData

    private val _modeLiveData = MutableLiveData<Pair<Int, Boolean>>()
    val modeLiveData: LiveData<Pair<Int, Boolean>>
        get() = _modeLiveData

    /**
     * Posts (mode, allowToSet); a null body or one without im_mode becomes (-1, false), so the
     * screen accepts no switch.
     */
    fun loadReceptionMode() {
        receptionModeAPI.getReceptionMode()
                .compose(ResponseTransformer(getApplication<Application>()))
                .map { it.response }
                .subscribe({
                    if (it.isJsonNull || !it.has("im_mode")) {
                        _modeLiveData.postValue(-1 to false)
                    } else {
                        val mode = it.get("im_mode").asInt
                        // allow_to_set is read only when im_mode exists, so both keys are expected
                        // together.
                        val allowToSet = it.get("allow_to_set").asBoolean
                        _modeLiveData.postValue(mode to allowToSet)
                    }
                }, {
                    // Failures are logged and posted; the activity decides what message to show.
                    _errorLiveData.postValue(it)
                    ZanLog.verbose("ZanIM", it.message)
                })
    }

    /**
     * Emits only true. A false body becomes an error, so a subscriber's error handler covers both
     * rejection and transport failure. Example: {response:false} skips onNext and calls onError
     * with a RuntimeException.
     */
    fun updateMode(mode: Int): Observable<Boolean> {
        return receptionModeAPI.updateReceptionMode(mode)
                .compose(ResponseTransformer(getApplication<Application>()))
                .flatMap {
                    if (!it.response) {
                        throw RuntimeException("更新设置失败！")
                    }
                    Observable.just(it.response)
                }
    }
}
