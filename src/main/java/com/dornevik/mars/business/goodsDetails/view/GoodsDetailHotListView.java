/*
 * Shows a horizontal strip of recommended goods on the goods-detail page, plus a link to a
 * group-buy channel page. create builds the inflated view through GoodsDetailHotListView_, whose
 * binding sets up the recycler and adapter. It then starts the recommendation request and stores
 * entityId, channelName and channelCode on public fields. The request's callback fills the adapter
 * or hides the list, reading those fields when it runs.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dornevik.mars.R;
import com.dornevik.mars.business.banner.HorizontalRecyclerView;
import com.dornevik.mars.business.goodsDetails.adapter.HotListAdapter;
import com.dornevik.mars.business.goodsDetails.entity.GoodsItemBean;
import com.dornevik.mars.business.goodsDetails.remote.GoodsDetailsService;
import com.dornevik.mars.business.goodsDetails.remote.KOLRecommendListResponse;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.util.ExtendedUrlRouter;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.util.ViewUtils;
import com.dornevik.mars.medium.view.recycler.SpaceItemDecoration;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.rx.ResponseTransformer;

import io.reactivex.functions.Function;

import java.util.List;

public class GoodsDetailHotListView extends FrameLayout {
    HorizontalRecyclerView recyclerView;

    /**
     * Created in setupRecycler during view binding, and null before that.
     */
    public HotListAdapter adapter;
    /**
     * These three fields are assigned by create only after the request has been started.
     */
    public String entityId;
    public String channelName;
    public String channelCode;

    public GoodsDetailHotListView(@NonNull final Context context) {
        super(context);
    }

    void setupRecycler() {
        ViewUtils.createLayoutBuilder(this)
                .setTopMargin(R.dimen.dimen_10)
                .apply();

        // A fresh adapter is created on every call, and the recycler is pointed at it.
        adapter = new HotListAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Adds 4dp spacing between the horizontally laid-out items.
        recyclerView.addItemDecoration(new SpaceItemDecoration(ResourceUtil.dpToPx(4.0)));
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // Pins the strip to the full screen width, with a height that wraps its items.
        ViewUtils.createLayoutBuilder(recyclerView)
                .width(ResourceUtil.getScreenWidth())
                .height(ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply();
        // Reads channelCode as it stands during binding. showGoods applies the display options
        // again with the field's value current when the goods arrive.
        adapter.setDisplayOptions(true, channelCode);
    }

    /**
     * Opens a fixed page through ExtendedUrlRouter. It is wired to the see-all view by the
     * subclass.
     */
    public void openGroupChannel() {
        ExtendedUrlRouter.openGoodsUrl("https://weex.shop.example/mobile/mars-weex/groupon_channel.html", getContext());
    }

    public static GoodsDetailHotListView create(Context context, long entityId, String channelName, String channelCode) {
        GoodsDetailHotListView view = GoodsDetailHotListView_.createView(context);
        // The request starts before the fields below are assigned. Its callback runs later and
        // reads entityId and channelCode at that point.
        view.loadRecommendGoods(entityId);
        view.entityId = String.valueOf(entityId);
        view.channelName = channelName;
        view.channelCode = channelCode;
        return view;
    }

    public void loadRecommendGoods(long entityId) {
        GoodsDetailsService service;
        if (UserManager.isLoggedIn()) {
            service = ServiceFactory.createAuthorized(GoodsDetailsService.class);
        } else {
            service = ServiceFactory.create(GoodsDetailsService.class);
        }
        // Requests page 1 with 10 items, passing the last two arguments as fixed strings.
        service.syncGetOldLeadNewGoodsList(entityId, 1, 10, "esc", "home")
                .compose(new ResponseTransformer<KOLRecommendListResponse>(getContext()))
                .map(new Function<KOLRecommendListResponse, List<GoodsItemBean>>() {
                    @Override
                    public List<GoodsItemBean> apply(KOLRecommendListResponse kolRecommendListResponse) throws Exception {
                        // Unwraps the item list, so the observer receives only the goods and not
                        // the response wrapper.
                        return kolRecommendListResponse.response.items;
                    }
                })
                .subscribe(new BaseErrorObserver<List<GoodsItemBean>>(getContext()) {
                    @Override
                    public void onError(ApiException e) {
                        // On error the message is toasted and the strip is hidden.
                        ToastUtil.showToast(e.getMessage());
                        recyclerView.setVisibility(GONE);
                    }

                    @Override
                    public void onNext(List<GoodsItemBean> goodsItems) {
                        showGoods(goodsItems);
                    }

                    public void showGoods(List<GoodsItemBean> goodsItems) {
                        // An empty list hides the strip. A non-empty one makes it visible again if
                        // an earlier call had hidden it.
                        if (goodsItems.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.setDisplayOptions(true, channelCode);
                            adapter.setGoods(goodsItems, entityId);
                        } else {
                            recyclerView.setVisibility(GONE);
                        }
                    }
                });
    }
}
