/*
 * Shows a dialog for picking an address and stores the pick. On construction it fetches a
 * logged-in user's saved addresses into an AddressAdapter list. A guest instead goes straight to a
 * region picker, and tapping the submit button also opens that picker. Both paths end the same
 * way: the chosen AddressBean is saved as JSON in private preferences under the select-address
 * key, an AddressEvent is posted on the event bus, and the dialog closes. selectedArea keeps the
 * last picked region so the picker reopens on it.
 */
package com.dornevik.mars.business.goodsDetails.address

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.google.gson.Gson
import com.dornevik.mars.R
import com.dornevik.mars.business.areapicker.AreaModel
import com.dornevik.mars.business.areapicker.ZanAreaPicker
import com.dornevik.mars.business.goodsDetails.adapter.AddressAdapter
import com.dornevik.mars.business.goodsDetails.entity.AddressBean
import com.dornevik.mars.business.goodsDetails.entity.AddressEvent
import com.dornevik.mars.business.goodsDetails.entity.AreaInfo
import com.dornevik.mars.business.goodsDetails.remote.AddressResponse
import com.dornevik.mars.business.goodsDetails.remote.GoodsDetailsService
import com.dornevik.mars.medium.account.UserManager
import com.dornevik.mars.medium.util.AppPrefs
import com.dornevik.mars.medium.util.EventBusUtils
import com.dornevik.mars.medium.util.ResourceUtil
import com.dornevik.mars.medium.util.StringUtil
import com.dornevik.mars.medium.util.ToastUtil
import com.dornevik.mars.medium.view.recycler.InsetDividerItemDecoration
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.response.ApiException
import com.youzan.mobile.remote.error.ui.BaseErrorObserver
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.remote.rx.SchedulerTransformer as RemoteTransformer
import io.reactivex.functions.Function
import rx.functions.Action1

/**
 * The activity must be a FragmentActivity, because the region picker is shown through its support
 * fragment manager.
 */
class AddressSelectDialog(val activity: Activity) : Dialog(activity, R.style.HunterDialogStyle), View.OnClickListener {


    /**
     * Public getters expose the preferences file name and keys, including the private
     * select-address key, so code that reads the stored choice uses the same names as the writers
     * here.
     */
    companion object {

        const val PREFS_NAME = "mars_area"
        const val PREFS_KEY = "mars_area_key"
        private const val SELECT_ADDRESS_KEY = "select_address"

        fun getPrefsName(): String = PREFS_NAME

        fun getPrefsKey(): String = PREFS_KEY

        fun getSelectAddressKey(): String = SELECT_ADDRESS_KEY

    }

    private val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_select_address, null)
    private lateinit var titleView: TextView
    private lateinit var submitView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: AddressAdapter

    /**
     * Last address chosen, either from the list or built from a picked region; it is written to
     * preferences as JSON.
     */
    private var selectedAddress: AddressBean? = null
    /**
     * Region from the most recent picker result, used to preselect the picker next time; null
     * until a region is picked.
     */
    private var selectedArea: AreaInfo? = null

    init {
        initViews()
    }

    /**
     * Runs from init, so the address request starts as soon as the dialog is constructed, before
     * show().
     */
    fun initViews() {
        setContentView(contentView)
        // Devices whose brand is exactly "Nokia" get a fade animation at default gravity; all
        // others slide in from the bottom and stay pinned there.
        if (StringUtil.isEqual(Build.BRAND, "Nokia")) {
            window!!.setWindowAnimations(R.style.FadeIn_Out)
        } else {
            window!!.setWindowAnimations(R.style.AnimBottom)
            window!!.setGravity(Gravity.BOTTOM)
        }
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        val dm = activity.windowManager.defaultDisplay
        // Height is 80% of the display height, so a 1920 px display gives 1536 px; the width fills
        // the screen.
        lp.height = (dm.height * 0.8).toInt()
        window!!.attributes = lp
        titleView = contentView.findViewById(R.id.tv_title) as TextView
        recyclerView = contentView.findViewById(R.id.recycler_view) as RecyclerView
        submitView = contentView.findViewById(R.id.btn_submit) as TextView
        adapter = AddressAdapter()
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(InsetDividerItemDecoration(context,
                InsetDividerItemDecoration.VERTICAL,
                0,
                ResourceUtil.dpToPx(12.0)))
        recyclerView.adapter = adapter

        titleView.setOnClickListener(this)
        submitView.setOnClickListener(this)
        // A list tap saves the chosen address, notifies subscribers and closes the dialog; a null
        // item is ignored and leaves the dialog open.
        adapter.setOnAddressSelectListener { selected ->
            if (selected == null) return@setOnAddressSelectListener
            selectedAddress = selected
            val prefs = AppPrefs(activity.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE))
            // The JSON is written before AddressEvent is posted, so the key already holds the new
            // value when the event goes out.
            prefs.put(getSelectAddressKey(), Gson().toJson(selectedAddress))
            EventBusUtils.post(AddressEvent())
            dismiss()
        }
        loadAddresses()
    }


    /**
     * A title tap only closes the dialog; submit closes it and then opens the region picker, which
     * is shown on the activity rather than inside this dialog.
     */
    override fun onClick(v: View?) {
        if (v == titleView) {
            dismiss()
        } else if (v == submitView) {
            dismiss()
            loadAreaModel()
        }
    }

    /**
     * Logged-in users get a request for their addresses, with the argument 1 passed as is. An
     * empty list or an error hides the list, and an error also shows its message as a toast.
     */
    private fun loadAddresses() {
        if (UserManager.isLoggedIn()) {
            val service = ServiceFactory.create(GoodsDetailsService::class.java)
            service.syncGetAddress(1)
                    .compose(ResponseTransformer(context))
                    .map(AddressResponseMapper)
                    .subscribe(object : BaseErrorObserver<Any>(context) {
                        override fun onNext(addresses: Any) {
                            // The mapper yields List<AddressBean>, so this unchecked cast matches
                            // what arrives here.
                            showAddresses(addresses as List<AddressBean>)
                        }

                        private fun showAddresses(items: List<AddressBean>) {
                            if (items.isNotEmpty()) {
                                recyclerView.visibility = View.VISIBLE
                                adapter.setAddresses(items)
                            } else {
                                recyclerView.visibility = View.GONE
                            }
                        }

                        override fun onError(e: ApiException) {
                            ToastUtil.showToast(e.message)
                            recyclerView.visibility = View.GONE
                        }
                    })
        } else {
            // A guest has no saved addresses, so the region picker is opened and the dialog is
            // closed.
            loadAreaModel()
            dismiss()
        }
    }

    /**
     * Unwraps the response field of the API reply so that onNext receives only the address list.
     */
    private object AddressResponseMapper : Function<AddressResponse, List<AddressBean>> {

        override fun apply(addressResponse: AddressResponse): List<AddressBean> {
            return addressResponse.response
        }

    }

    /**
     * Loads the area model through AddressPicker, applies the remote scheduler transformer, and
     * opens the picker when the model arrives; a failure is only printed.
     */
    private fun loadAreaModel() {
        AddressPicker.loadAreaModels(activity)
                .compose(RemoteTransformer<AreaModel>())
                .subscribe(Action1<AreaModel> { model -> showAreaPicker(model) }, ThrowableLogger)
    }


    /**
     * Error handler for the area model load: it prints the stack trace, so no picker appears and
     * the user gets no message.
     */
    private object ThrowableLogger : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Builds the region picker from the model and preselects the parts of the previously picked
     * region when there are any.
     */
    private fun showAreaPicker(model: AreaModel) {
        val builder = ZanAreaPicker.newInstance(model)
        val parts = selectedArea?.parts()
        if (parts != null && parts.isNotEmpty()) {
            builder.setSelectedAreas(parts)
        }
        builder.setOnAreasSelectedListener { results ->
            run {
                // An empty result is ignored and nothing is saved.
                if (results.isEmpty()) {
                    return@run
                }
                selectedArea = AreaInfo(results)
                // An address built from the region alone replaces any address chosen from the
                // list.
                selectedAddress = AddressBean(selectedArea)
                val prefs = AppPrefs(activity.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE))
                prefs.put(getSelectAddressKey(), Gson().toJson(selectedAddress))
                EventBusUtils.post(AddressEvent())
                dismiss()
            }
        }
        builder.show((activity as FragmentActivity).supportFragmentManager, "")
    }

    /**
     * Reloads the address list from the start, taking the current login state into account.
     */
    fun refresh() {
        loadAddresses()
    }

}
