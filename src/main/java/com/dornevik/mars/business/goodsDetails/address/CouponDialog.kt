/*
 * Shows a bottom sheet of coupons on the goods details page and reports which coupon the user
 * picks. Coupons can be handed in with setCouponData before the dialog is first shown. Otherwise,
 * and also whenever the adapter reports the selection cleared, loadCoupons fetches them using the
 * entity's goodsId and kdtId, and shows the host activity's loading indicator while it waits.
 * initView reads coupons and status only once, when onCreate first runs, so data set after that
 * point is never shown. A picked position goes to listener and then the dialog closes.
 */
package com.dornevik.mars.business.goodsDetails.address

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dornevik.mars.R
import com.dornevik.mars.business.goodsDetails.GoodsDetailsActivity
import com.dornevik.mars.business.goodsDetails.adapter.CouponAdapter
import com.dornevik.mars.business.goodsDetails.entity.GoodsCouponEntity
import com.dornevik.mars.business.goodsDetails.entity.GoodsDetailsEntity
import com.dornevik.mars.business.goodsDetails.remote.CouponResponse
import com.dornevik.mars.business.goodsDetails.remote.GoodsDetailsService
import com.dornevik.mars.medium.account.UserManager
import com.dornevik.mars.medium.util.JsonUtils
import com.dornevik.mars.medium.util.StringUtil
import com.dornevik.mars.medium.util.ToastUtil
import com.youzan.mobile.remote.ServiceFactory as CarmenServiceFactory
import com.youzan.mobile.remote.error.ui.BaseErrorObserver
import com.youzan.mobile.remote.response.ApiException
import com.youzan.mobile.remote.rx.ResponseTransformer

/**
 * 在商详页使用的优惠券选择 dialog
 */
class CouponDialog(val activity: Activity, val detailsEntity: GoodsDetailsEntity) : Dialog(activity, R.style.HunterDialogStyle), View.OnClickListener {
    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.pw_goods_detail_coupon, null)
    private lateinit var tvTitle: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CouponAdapter

    private var isInitialized = false
    private var coupons: List<GoodsCouponEntity>? = null
    /**
     * Stays -1 until setCouponData is called. It is passed to the adapter unchanged with both
     * preset and fetched coupons.
     */
    private var status = -1

    /**
     * Dialog calls onCreate only on the first show, so the views are built lazily at that point
     * rather than in the constructor.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        isInitialized = true
    }

    /**
     * Only stores the values and does not touch the adapter, so it must be called before the first
     * show to have any effect.
     */
    fun setCouponData(data: List<GoodsCouponEntity>, status: Int) {
        this.status = status
        coupons = data
    }

    fun initView() {
        Log.e("GoodsDetailCoupon", "status = $status" + "data =" + JsonUtils.toJson(coupons))
        setContentView(contentView)
        // Devices whose Build.BRAND equals "Nokia" get a fade animation and keep the default
        // gravity. All others slide in from the bottom and are anchored to it.
        if (StringUtil.isEqual(Build.BRAND, "Nokia")) {
            window!!.setWindowAnimations(R.style.FadeIn_Out)
        } else {
            window!!.setWindowAnimations(R.style.AnimBottom)
            window!!.setGravity(Gravity.BOTTOM)
        }

        // The window spans the full width and 80% of the display height; for example, a 1920 px
        // tall display gives (1920 * 0.8).toInt() = 1536 px.
        val lp = window!!.attributes
        lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT

        val d = activity.windowManager.defaultDisplay
        lp.height = (d.height * 0.8).toInt()
        window!!.attributes = lp

        // The view with id tv_submit is held as tvTitle, and tapping it closes the dialog through
        // onClick.
        tvTitle = contentView.findViewById(R.id.tv_submit) as TextView
        recyclerView = contentView.findViewById(R.id.recycler_view) as RecyclerView
        adapter = CouponAdapter()

        adapter.setOnCouponSelectListener(object : CouponAdapter.CouponSelectListener {
            // Clearing a selection refetches the whole list from the server instead of resetting
            // the adapter locally.
            override fun onCouponCleared() {
                loadCoupons(detailsEntity.richWeapp.goodsId, detailsEntity.richWeapp.kdtId)
            }

            // With no listener set, a selection is neither reported nor closes the dialog.
            override fun onCouponSelected(position: Int) {
                if (listener != null) {
                    listener!!.onCouponSelected(position)
                    this@CouponDialog.dismiss()
                }
            }

        })

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        tvTitle.setOnClickListener(this)
        // A preset list is used as is, even an empty one. The network is used only when
        // setCouponData was never called.
        if (coupons != null) {
            adapter.setCoupons(coupons!!, status)
        } else {
            loadCoupons(detailsEntity.richWeapp.goodsId, detailsEntity.richWeapp.kdtId)
        }
    }

    override fun onClick(v: View?) {
        if (v == tvTitle) {
            this@CouponDialog.dismiss()
        }
    }

    interface CouponSelectListener {
        fun onCouponSelected(position: Int)
    }

    var listener: CouponSelectListener? = null

    fun loadCoupons(goodsId: Long, kdtId: Long) {

        // Logged-in users get the authenticated service variant; guests get the plain one.
        val service = if (UserManager.isLoggedIn()) {
            CarmenServiceFactory.createAuthService(GoodsDetailsService::class.java)
        } else {
            CarmenServiceFactory.createService(GoodsDetailsService::class.java)
        }

        // The cast throws ClassCastException unless the dialog was created with a
        // GoodsDetailsActivity.
        val goodsActivity = activity as GoodsDetailsActivity
        goodsActivity.showLoading()
        val obs = service.syncCoupon(goodsId, kdtId)
        obs.compose(ResponseTransformer<CouponResponse>(context))
                .subscribe(object : BaseErrorObserver<CouponResponse>(context) {
                    // On failure the loading indicator is hidden and the error message is shown as
                    // a toast, leaving the list as it was.
                    override fun onError(e: ApiException) {
                        (activity as GoodsDetailsActivity).hideLoading()
                        ToastUtil.showToast(e.message)
                    }

                    override fun onNext(t: CouponResponse) {
                        val goodsActivity = activity as GoodsDetailsActivity
                        goodsActivity.hideLoading()
                        val coupons = t.response
                        // A null or empty response hides the loading indicator but leaves the
                        // adapter's current items in place.
                        if (coupons != null && coupons.size > 0) {
                            adapter.setCoupons(coupons, status)
                        }
                    }
                })
    }

}
