/*
 * Wraps the order query API in a ViewModel. fetchOrderQueryList runs the request on the io thread
 * and maps the reply to its order list, or an empty list when that is null. It then delivers the
 * list to the callback on the main thread. Failures go to the error LiveData, and every finished
 * request posts false to loading. checkTransfer only builds an Observable, and nothing runs until
 * its caller subscribes.
 */
package com.youzan.mobile.zanim.frontend.orderquery

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.youzan.mobile.connect.base.BaseConfig
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.remote.rx.ErrorMapper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
class OrderQueryListPresenter(app: Application) : AndroidViewModel(app) {

    /**
     * The API service is created on first use.
     */
    private val orderQueryAPI: OrderQueryAPI by lazy {
        ServiceFactory.create(OrderQueryAPI::class.java)
    }

    private val loadingLiveData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = loadingLiveData

    private val errorLiveData: MutableLiveData<Throwable> = MutableLiveData()
    val error: LiveData<Throwable>
        get() = errorLiveData

    /**
     * doOnTerminate fires on both success and error, so loading always returns to false once a
     * request ends.
     */
    fun fetchOrderQueryList(conversationId: String, pageNumber: Int, pageSize: Int, block: (List<OrderItem>) -> Unit) {
        orderQueryAPI.getOrderQueryList(conversationId, pageNumber, pageSize)
                .compose(ErrorMapper(getApplication()))
                .map { it.response.orderItems ?: emptyList() }
                .doOnTerminate { loadingLiveData.postValue(false) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ block(it) }, { errorLiveData.postValue(it) })
    }

    /**
     * It uses the same error mapping and threading as fetchOrderQueryList, but subscribing is left
     * to the caller.
     */
    fun checkTransfer(orderNo: String): Observable<BaseResponse> {
        // Falls back to 0 when the admin id is null or not a whole number.
        val shopId = BaseConfig.adminId?.toLongOrNull() ?: 0L
        return orderQueryAPI.transferCheck(shopId, orderNo)
                .compose(ErrorMapper(getApplication()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
