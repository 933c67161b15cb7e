/*
 * Shows a goods list in a dialog sized to 80% of the screen height. Its init swaps the base layout
 * for dialog_goods_detail_share. setup() then builds the adapter and the RecyclerView before
 * requesting the banner list from ShareService. The response passes through a ResponseTransformer
 * and a CommonSubscriber, both bound to the activity, and onNext copies the first item's goods
 * into the adapter.
 */
package com.dornevik.mars.business.dialog

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.dornevik.mars.R
import com.dornevik.mars.business.share.adapter.GoodsAdapter
import com.dornevik.mars.business.share.remote.BannerGoodsListResponse
import com.dornevik.mars.business.share.remote.ShareService
import com.dornevik.mars.business.user.remote.CommonSubscriber
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ResponseTransformer

class GoodsShareDialog(activity: Activity) : BaseShareDialog(activity) {

    /**
     * Assigned in setup(), so loadBannerGoods must not run before then.
     */
    private lateinit var shareGoodsAdapter: GoodsAdapter

    init {
        // The subclass init runs after the base init, so this replaces the dialog_base view the
        // base inflated.
        setContentView(R.layout.dialog_goods_detail_share)
    }

    override fun setup() {
        setHeightRatio(0.8f)
        shareGoodsAdapter = GoodsAdapter()
        // recycler_view is looked up in the replacement layout, because that layout is what
        // onCreate installed.
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = shareGoodsAdapter
        loadBannerGoods()
    }

    override fun onClick(view: View?) {
        // The base class handles the back button.
        super.onClick(view)
        when (view) {
            findViewById<TextView>(R.id.tv_save) -> {

            }
        }
    }


    fun loadBannerGoods() {
        // The request arguments are fixed. Results arrive only through the subscriber's onNext.
        ServiceFactory.create(ShareService::class.java)
                .getBannerList(13, true, "today_hot", 1, 10, 30, true)
                .compose(ResponseTransformer<BannerGoodsListResponse>(activity))
                .subscribe(object : CommonSubscriber<BannerGoodsListResponse>(activity) {
                    override fun onNext(goodsResponse: BannerGoodsListResponse) {
                        // Only the goods of the first item are used. An empty list or empty goods
                        // leaves the adapter unchanged.
                        if (goodsResponse.getItems().size > 0 && goodsResponse.getItems()[0].getGoods().size > 0) {
                            shareGoodsAdapter.setGoods(goodsResponse.getItems()[0].getGoods())
                        }
                    }
                })
    }
}
