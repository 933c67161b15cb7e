/*
 * Loads and updates the remark text of an order through CheckOrderAPI, passing the shop id from
 * BaseConfig (an empty string when that is null). Both requests run on the io scheduler and report
 * through LiveData: loading turns true on subscribe and false on terminate, and failures go to
 * error. A fetched remark goes to result, while a successful update runs the caller's block
 * instead.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.youzan.mobile.connect.base.BaseConfig
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.remote.rx.ErrorMapper
import com.youzan.mobile.zanim.frontend.conversation.remote.CheckOrderAPI
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
class OrderRemarkPresenter(app: Application) : AndroidViewModel(app) {

  /**
   * The mutable holders stay private and are exposed below only as read-only LiveData, so views
   * can observe them but not post to them.
   */
  private val loadingData: MutableLiveData<Boolean> = MutableLiveData()
  private val errorData: MutableLiveData<Throwable> = MutableLiveData()
  private val resultData: MutableLiveData<String> = MutableLiveData()
  val loading: LiveData<Boolean>
    get() = loadingData
  val error: LiveData<Throwable>
    get() = errorData
  val result: LiveData<String>
    get() = resultData

  private val orderApi = ServiceFactory.create(CheckOrderAPI::class.java)

  fun fetchRemark(orderNumber: String) {
    orderApi.getOrderRemark(
        orderNumber,
        BaseConfig.kdtId.orEmpty()
    )
        .compose(ErrorMapper(getApplication<Application>()))
        .doOnSubscribe {
          // postValue is needed because this chain never switches threads, so these callbacks run
          // on the io thread.
          loadingData.postValue(true)
        }
        .doOnTerminate {
          loadingData.postValue(false)
        }
        .subscribeOn(Schedulers.io())
        .subscribe({ response ->
          resultData.postValue(response.response as String)
        }, { e ->
          errorData.postValue(e)
        })
  }

  fun updateRemark(
    orderNumber: String,
    remark: String,
    conversationId: String,
    block: () -> Unit
  ) {
    // observeOn moves the success block and the error posting to the main thread, so block may
    // touch views; subscribeOn still runs the request itself on io.
    orderApi.updateOrderRemark(
        orderNumber,
        remark,
        conversationId,
        BaseConfig.kdtId.orEmpty()
    )
        .compose(ErrorMapper(getApplication<Application>()))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .doOnSubscribe {
          loadingData.postValue(true)
        }.doOnTerminate {
          loadingData.postValue(false)
        }
        .subscribe(RemarkCallbackConsumer(block), Consumer<Throwable> { e ->
          errorData.postValue(e)
        })
  }

  /**
   * Adapts a no-argument callback to an Rx Consumer: each item is cast to BaseResponse, then the
   * callback runs without reading the response.
   */
  private class RemarkCallbackConsumer<T>(private val callback: () -> Unit) : Consumer<T> {
    override fun accept(t: T) {
      onResponse(t as BaseResponse)
    }

    fun onResponse(response: BaseResponse) {
      callback.invoke()
    }

  }
}
