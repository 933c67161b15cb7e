/*
 * Shows a province, city and county picker and hands the chosen areas to a caller's listener as an
 * AddressBean. pickAddress loads an AreaModel through loadAreaModels, switches threads with the
 * scheduler transformer, and then opens the picker dialog. The model comes from a JSON copy in
 * SharedPreferences when one can be read; otherwise it is fetched from GoodsDetailsService and
 * written back under the same prefs name and key. An address JSON string, when given, preselects
 * the picker's areas.
 */
package com.dornevik.mars.business.goodsDetails.address

import android.app.Activity
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import com.google.gson.Gson
import com.dornevik.mars.business.areapicker.AreaModel
import com.dornevik.mars.business.areapicker.ZanAreaPicker
import com.dornevik.mars.business.goodsDetails.entity.AddressBean
import com.dornevik.mars.business.goodsDetails.entity.AreaInfo
import com.dornevik.mars.business.goodsDetails.remote.AreasResponse
import com.dornevik.mars.business.goodsDetails.remote.GoodsDetailsService
import com.dornevik.mars.medium.account.UserManager
import com.dornevik.mars.medium.util.AppPrefs
import com.dornevik.mars.medium.util.JsonUtils
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.transformer.ResponseTransformer as ContextTransformer
import com.youzan.mobile.remote.rx.SchedulerTransformer as ResultTransformer
import rx.Observable

object AddressPicker {

    interface OnAddressSelectListener {
        fun onAddressSelected(addressBean: AddressBean)
    }

    /**
     * Load errors are only printed, so on failure no picker appears and the listener is not
     * called.
     */
    fun pickAddress(activity: Activity, addressJson: String, onSelectAddressListener: OnAddressSelectListener) {
        loadAreaModels(activity)
                .compose(ResultTransformer<AreaModel>())
                .subscribe({ showAreaPicker(activity, it, addressJson, onSelectAddressListener) }
                ) { it.printStackTrace() }
    }

    private fun showAreaPicker(activity: Activity, model: AreaModel, addrJson: String, onSelectAddressListener: OnAddressSelectListener) {
        val builder = ZanAreaPicker.newInstance(model)
        // An empty string skips parsing, so the picker opens with no preselection.
        if(addrJson.isNotEmpty()) {
            val addresses = parseAddress(addrJson)
            if(addresses.isNotEmpty()) {
                builder.setSelectedAreas(addresses)
            }
        }
        // An empty selection returns early, so the listener only ever receives a non-empty list of
        // areas.
        builder.setOnAreasSelectedListener(ZanAreaPicker.OnAreasSelectedListener { areas ->
            if(areas.isEmpty()) {
                return@OnAreasSelectedListener
            }
            val areaInfo = AreaInfo(
                areas
            )
            val addressBean = AddressBean(areaInfo)
            onSelectAddressListener.onAddressSelected(addressBean)
        })

        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        builder.show((activity as FragmentActivity).supportFragmentManager, "")
    }

    fun loadAreaModels(activity: Activity): Observable<AreaModel> {
        // concat subscribes to the remote source only after the cached one completes, and take(1)
        // stops at the first model. A cached model therefore stops the remote stream from being
        // subscribed. The remote observable itself is still built each time this is called.
        return Observable.concat(loadCachedAreas(activity), loadRemoteAreas(activity))
                .take(1)
    }

    private fun loadCachedAreas(activity: Activity): Observable<AreaModel> {
        // defer reads the preferences when subscribed, not when built. A missing, empty or
        // unparsable entry yields an empty stream, so concat falls through to the network.
        return Observable.defer<AreaModel> {
            val appPrefs = AppPrefs(activity.getSharedPreferences(AddressSelectDialog.PREFS_NAME, Context.MODE_PRIVATE))
            val areaJson = appPrefs.getString(AddressSelectDialog.PREFS_KEY, "")
            if (TextUtils.isEmpty(areaJson)) {
                return@defer Observable.empty<AreaModel>()
            } else {
                try {
                    return@defer Observable.just(Gson().fromJson(areaJson, AreaModel::class.java) as AreaModel)
                } catch (e: Exception) {
                    return@defer Observable.empty<AreaModel>()
                }

            }
        }.onErrorResumeNext { Observable.empty<AreaModel>() }
    }

    private fun loadRemoteAreas(activity: Activity): Observable<AreaModel> {
        val params = HashMap<String, String>()
        params["level"] = "0"
        // Logged-in users get a user-scoped service, everyone else a guest one.
        val service = if (UserManager.isLoggedIn())
            ServiceFactory.createForUser(GoodsDetailsService::class.java)
        else
            ServiceFactory.createForGuest(GoodsDetailsService::class.java)

        val result = service.getAreaInfo(params)
                .compose(ContextTransformer(activity))
                .filter { areasResponse -> areasResponse.response != null && areasResponse.response.regions.isNotEmpty() }
                .map { areasResponse ->
                    val model = AreasResponse.convertModel(areasResponse.response.regions)
                    // Saving here lets the next call be served by loadCachedAreas.
                    val appPrefs = AppPrefs(activity.getSharedPreferences(AddressSelectDialog.PREFS_NAME, Context.MODE_PRIVATE))
                    appPrefs.put(AddressSelectDialog.PREFS_KEY, Gson().toJson(model))
                    model
                }

        return result
    }

    /**
     * Always returns three entries in the order province, city, county, matching the picker's
     * levels.
     */
    private fun parseAddress(addrJson: String) : List<String> {
        val lst = ArrayList<String>()
        val addressBean = JsonUtils.fromJson(addrJson, AddressBean::class.java)
        lst.add(addressBean.province)
        lst.add(addressBean.city)
        lst.add(addressBean.county)
        return lst
    }


}
