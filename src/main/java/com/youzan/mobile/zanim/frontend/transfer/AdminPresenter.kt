/*
 * A view model that loads the admins a conversation can be handed to, keeps at most one of them
 * selected, and transfers the conversation to the selected admin. search and searchBySite clear
 * the shared adminList and load from page 1, while loadMore appends the next page. Chain stores
 * (ChainStoreManager.isWscChain) load through loadAdminList on the chain-store API, and others
 * load through AdminService. Results are posted to adminListLiveData as copies of adminList, and
 * hasOnlineLiveData tells whether any admin is selected. The loading flag blocks overlapping
 * requests, and totalCount stops paging past the end.
 */
package com.youzan.mobile.zanim.frontend.transfer

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import com.youzan.mobile.connect.base.BaseConfig
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.ChainStoreManager
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.frontend.response.BooleanResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.ChainStoreAPI
import com.youzan.mobile.zanim.frontend.msglist.online.OnlineStatus
import com.youzan.mobile.zanim.frontend.transfer.remote.AdminService
import com.youzan.mobile.zanim.frontend.transfer.remote.ChainAdminListResponse
import com.youzan.mobile.zanim.frontend.transfer.remote.ShopSettingService
import com.youzan.mobile.zanim.frontend.transfer.site.SiteEntity
import com.youzan.mobile.zanim.util.isNotEmpty
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

@SuppressLint("CheckResult")
internal class AdminPresenter(private val app: Application, val channel: String) : AndroidViewModel(app) {

    companion object {
        /**
         * Lets ViewModelProviders build this class with its channel, which the default factory
         * cannot supply; app is passed both as the value to inject and as the DefaultFactory's
         * application.
         */
        fun createFactory(app: Application, channel: String): ViewModelProviders.DefaultFactory = ModelFactory(app, channel, app)

        private class ModelFactory(private val app: Application,
                                   private val channel: String,
                                   application: Application) : ViewModelProviders.DefaultFactory(application) {
            // AdminPresenter and its subclasses are built reflectively through the (Application,
            // String) constructor; every other class falls back to the default factory.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (AdminPresenter::class.java.isAssignableFrom(modelClass)) {
                    return modelClass.getConstructor(Application::class.java, String::class.java)
                            .newInstance(app, channel)
                }
                return super.create(modelClass)
            }
        }
    }

    /**
     * The !! makes construction throw at once if ServiceFactory yields null for AdminService.
     */
    private val adminService = ServiceFactory.create(AdminService::class.java)!!
    private val shopSettingService = ServiceFactory.create(ShopSettingService::class.java)

    /**
     * Created on first use, so only chain-store loads build this service.
     */
    private val chainStoreAPI: ChainStoreAPI by lazy { ServiceFactory.create(ChainStoreAPI::class.java) }

    val adminListLiveData = MutableLiveData<List<Admin>>()
    /**
     * The list that every load and selection change mutates. Observers only get toList() snapshots
     * of it, but the Admin objects inside are shared, so isSelected changes show through.
     */
    private val adminList = ArrayList<Admin>()

    val hasOnlineLiveData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<Throwable>()
    /**
     * The 1-based page of the last paged request; loadMore raises it before requesting, and
     * failures roll it back so a retry asks for the same page.
     */
    private var page = 1
    private val pageSize = 30
    private val onlineStatuses = "online,busy"
    /**
     * The status filter sent with every unfiltered non-chain list request.
     */
    private val allStatuses = "online,busy,offline"
    private val transferAPI = ImFactory.getInstance().chatApi


    /**
     * Set by the synchronized entry points and cleared in the subscribe callbacks, so writes must
     * be visible across threads.
     */
    @Volatile
    var loading = false
    /**
     * Starts at Int.MAX_VALUE so loadMore is not blocked before any response arrives, and each
     * paged response overwrites it. For example, with a total of 45 and 30 loaded, loadMore
     * proceeds, and once 45 are loaded it stops.
     */
    @Volatile
    var totalCount = Int.MAX_VALUE

    init {
        hasOnlineLiveData.postValue(false)
    }

    /**
     * The list's radio choice: the checked admin becomes the only selected one.
     */
    fun itemChecked(admin: Admin) {
        // Compares by identity, so passing an Admin that is not in adminList deselects everyone.
        adminList.forEach { it.isSelected = it === admin }
        adminListLiveData.postValue(adminList.toList())
        // indexOfFirst returns -1 when nothing is selected, so this posts false in that case.
        hasOnlineLiveData.postValue(adminList.indexOfFirst { it.isSelected } > -1)
    }

    @Synchronized
    fun search(keyword: String) {
        val hasKeyword: Boolean = keyword.isNotEmpty()
        // The loading flag keeps overlapping requests from interleaving pages into adminList; the
        // success and error handlers reset it.
        if (loading) {
            return
        }
        loading = true
        // The list and page are reset before the request, so observers see the new results replace
        // the old ones rather than add to them.
        adminList.clear()
        page = 1

        // Chain stores send the keyword, even an empty one, to the chain API scoped to the root
        // shop.
        if (ChainStoreManager.isWscChain()) {
            loadAdminList(keyword, page, ChainStoreManager.rootKdtId)
            return
        }

        val observable = if (hasKeyword) {
            adminService.searchCustomer(keyword, pageSize, page)
        } else {
            adminService.getAdminStatusList(channel, pageSize, page, allStatuses)
        }
        // totalCount is taken from the response wrapper before the items are extracted.
        observable.compose(ResponseTransformer(app))
                .doOnNext { totalCount = it.totalCount }
                .map { it.data?.items }
                .subscribe({
                    // A null data or items list makes this throw, and RxJava then routes the error
                    // to the error handler below, which clears loading.
                    adminList.addAll(it!!)
                    adminListLiveData.postValue(adminList.toList())
                    hasOnlineLiveData.postValue(adminList.indexOfFirst { it.isSelected } > -1)
                    loading = false
                }, {
                    loading = false
                    errorLiveData.postValue(it)
                })
    }

    @Synchronized
    fun loadMore(keyword: String, siteEntity: SiteEntity? = null) {
        val hasKeyword: Boolean = keyword.isNotEmpty()
        if (loading) {
            return
        }
        // Once adminList holds totalCount items, there is nothing left to fetch.
        if (totalCount <= adminList.size) {
            return
        }
        loading = true

        if (ChainStoreManager.isWscChain()) {
            page += 1
            // A chain store pages within the given site if there is one, and within the root shop
            // otherwise.
            loadAdminList(keyword, page, if (siteEntity != null) siteEntity.id!!.toLong() else ChainStoreManager.rootKdtId)
            return
        }

        val observable = if (hasKeyword) {
            page += 1
            adminService.searchCustomer(keyword, pageSize, page)
        } else {
            page += 1
            adminService.getAdminStatusList(channel, pageSize, page, allStatuses)
        }
        observable.compose(ResponseTransformer(app))
                .doOnNext { totalCount = it.totalCount }
                .map { it.data?.items }
                .subscribe({
                    adminList.addAll(it!!)
                    adminListLiveData.postValue(adminList.toList())
                    loading = false
                }, {
                    // Roll back the increment so the failed page is requested again. Failures here
                    // are only printed, not posted to errorLiveData.
                    page -= 1
                    loading = false
                    it.printStackTrace()
                })

    }

    @Synchronized
    fun searchBySite(keyword: String, siteEntity: SiteEntity) {
        val hasKeyword = keyword.isNotEmpty()
        if (loading) {
            return
        }
        loading = true
        adminList.clear()
        page = 1

        if (ChainStoreManager.isWscChain()) {
            loadAdminList(keyword, page, siteEntity.id!!.toLong())
            return
        }

        // Site requests send no page or pageSize and do not update totalCount.
        val siteId = siteEntity.id!!
        val observable = if (hasKeyword) {
            adminService.searchCustomerBySite(keyword, siteId)
        } else {
            adminService.getAdminStatusListBySite(siteId, allStatuses)
        }

        observable.compose(ResponseTransformer(app))
                .map { it.items ?: emptyList() }
                .subscribe({
                    // A null nickName makes this throw, which ends in the error handler.
                    adminList.addAll(it.map { Admin(adminId = it.adminId, mobile = it.phone, nickName = it.nickName!!, status = it.status) })
                    adminListLiveData.postValue(adminList.toList())
                    hasOnlineLiveData.postValue(adminList.indexOfFirst { it.isSelected } > -1)
                    loading = false
                }, {
                    loading = false
                    errorLiveData.postValue(it)
                })


    }


    @Suppress("UNCHECKED_CAST")
    private fun loadAdminList(keyword: String, page: Int, kdtId: Long) {
        // The page parameter shadows the field; the field is changed only on failure.
        chainStoreAPI.getAdminList(keyword, "all", kdtId, page, pageSize)
                .compose(ResponseTransformer<ChainAdminListResponse>(app))
                .doOnNext { totalCount = it.totalCount }
                .map { it.data?.items }
                .map {
                    // online admins first, then busy, then offline
                    ArrayList<Admin>().also { newList ->
                        newList.addAll(it.filter { it.onlineStatus == OnlineStatus.ONLINE })
                        newList.addAll(it.filter { it.onlineStatus == OnlineStatus.BUSY })
                        newList.addAll(it.filter { it.onlineStatus == OnlineStatus.HOLD })
                    }
                }
                .subscribe({
                    adminList.addAll(it!!)
                    adminListLiveData.postValue(adminList.toList())
                    hasOnlineLiveData.postValue(adminList.indexOfFirst { it.isSelected } > -1)
                    loading = false
                }, {
                    // Only pages past the first are rolled back, so a failed first load leaves
                    // page at 1.
                    if (page > 1) this.page -= 1
                    loading = false
                    errorLiveData.postValue(it)
                })

    }

    fun updateChangedItem(changedItem: Admin) {
        // Matches by adminId rather than identity, so an Admin object from elsewhere can select
        // its matching entry in the list.
        adminList.forEach { it.isSelected = it.adminId == changedItem.adminId }
        adminListLiveData.postValue(adminList.toList())
        hasOnlineLiveData.postValue(adminList.indexOfFirst { it.isSelected } > -1)
    }

    fun transferConversation(conversationId: String, siteEntity: SiteEntity?, result: (Boolean) -> Unit) {
        // With no selection or a null adminId, nothing is sent and result is never invoked.
        adminList.firstOrNull { it.isSelected }?.also {
            val adminId = it.adminId ?: return
            // Offline (HOLD) admins and the current admin are rejected locally, before any request
            // is made.
            if (it.onlineStatus == OnlineStatus.HOLD) {
                errorLiveData.postValue(Throwable("无法转接给离线用户~"))
                result.invoke(false)
                return
            }
            if (adminId == BaseConfig.adminId) {
                errorLiveData.postValue(Throwable("不能转接给自己奥~"))
                result.invoke(false)
                return
            }
            transferAPI
                    .fetchTransferTargets(channel, conversationId)
                    .subscribeOn(Schedulers.io())
                    .doOnNext {
                        if (it.isEmpty()) {
                            throw Throwable("你当前没有接待该客户，无法转接")
                        }
                        if (it.size != 1) {
                            throw Throwable("该客户被多人接待，无法转接")
                        }
                    }
                    .flatMap {
                        val s =  ChainStoreManager.rootKdtId.toString()
                        // The transfer is scoped to the chosen site's id if one was given, and to
                        // the root shop id otherwise.
                        val kdtId = if (siteEntity != null) siteEntity.id!! else s
                        transferAPI.transferConversation(channel, adminId, conversationId, kdtId)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result.invoke(true) }, {
                        errorLiveData.postValue(it)
                        result.invoke(false)
                    })
        }
    }

    /**
     * Returns the request without subscribing, so the caller chooses the threads and handles the
     * result.
     */
    fun checkSiteProEnable(kdtId: String): Observable<Response<BooleanResponse>> {
        return shopSettingService.getSiteProEnable(kdtId)
    }


}
