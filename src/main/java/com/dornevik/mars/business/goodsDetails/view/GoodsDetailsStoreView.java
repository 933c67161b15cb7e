/*
 * Shows the shop card on a goods detail page: shop name, goods count, logo, a marker icon for
 * certain certification types, and a horizontal list of goods from the shop. create assigns
 * originBannerId and sourceTag and then calls bind, which fills the header, starts loadStores and
 * wires two click targets. Both targets log the same tracking event and open the shop showcase
 * page. setupViews runs earlier, during inflation, so the adapter is configured again with
 * sourceTag once goods arrive.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.tools.DoubleUtils;
import com.dornevik.mars.R;
import com.dornevik.mars.business.banner.HorizontalRecyclerView;
import com.dornevik.mars.business.goodsDetails.adapter.HotListAdapter;
import com.dornevik.mars.business.goodsDetails.entity.GoodsDetailsEntity;
import com.dornevik.mars.business.goodsDetails.entity.GoodsItemBean;
import com.dornevik.mars.business.goodsDetails.remote.GoodsDetailsService;
import com.dornevik.mars.business.goodsDetails.remote.KOLRecommendListResponse;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.activity.UrlActivity;
import com.dornevik.mars.medium.browser.BrowserUrls;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.util.ViewUtils;
import com.dornevik.mars.medium.view.recycler.SpaceItemDecoration;
import com.squareup.picasso.Picasso;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;

import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;

public class GoodsDetailsStoreView extends FrameLayout {
    TextView storeNameView;

    TextView storeNumView;

    TextView comeView;

    ImageView storeImageView;

    TextView lookAllView;

    HorizontalRecyclerView storeListView;

    LinearLayout allLayout;

    View dividerView;

    /**
     * Created in setupViews; it holds the goods list shown by storeListView.
     */
    public HotListAdapter goodsAdapter;
    /**
     * Optional; added to the tracking map only when non-null.
     */
    public String originBannerId;
    /**
     * Recorded from entity.richWeapp.goodsId in bind.
     */
    public long goodsId;
    public String sourceTag;

    public GoodsDetailsStoreView(@NonNull Context context) {
        super(context);
    }

    /**
     * GoodsDetailsStoreView_.create has already inflated the layout and run setupViews before the
     * two fields below are assigned.
     */
    public static GoodsDetailsStoreView create(Context context, GoodsDetailsEntity goodsDetails, String originBannerId, String
            sourceTag) {
        GoodsDetailsStoreView storeView = GoodsDetailsStoreView_.create(context);
        storeView.originBannerId = originBannerId;
        storeView.sourceTag = sourceTag;
        storeView.bind(goodsDetails);
        return storeView;
    }

    /**
     * Runs from GoodsDetailsStoreView_.onViewChanged, before create assigns sourceTag, so the
     * adapter first gets a null tag here.
     */
    void setupViews() {
        ViewUtils.createLayoutBuilder(this).setTopMargin(R.dimen.dimen_10).apply();
        goodsAdapter = new HotListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Adds 4 dp spacing between items in the horizontal list.
        storeListView.addItemDecoration(new SpaceItemDecoration(ResourceUtil.dpToPx(4.0)));
        storeListView.setLayoutManager(layoutManager);
        storeListView.setAdapter(goodsAdapter);
        // Stops the inner list from taking part in nested scrolling with its parent.
        storeListView.setNestedScrollingEnabled(false);
        ViewUtils.createLayoutBuilder(storeListView).width(ResourceUtil.getScreenWidth()).height(ViewGroup.LayoutParams.WRAP_CONTENT).apply();
        goodsAdapter.setDisplayOptions(false, sourceTag);
    }

    public void bind(GoodsDetailsEntity entity) {
        goodsId = entity.richWeapp.goodsId;
        storeNameView.setText(entity.teamName);
        storeNumView.setText(String.format("全部商品 %s", entity.shopGoodsCount));
        Picasso.get().load(entity.shopLogo).resize(ResourceUtil.dpToPx(100.0), ResourceUtil.dpToPx(100.0)).into(storeImageView);
        // Shows the marker icon only for shopCertType values 6 through 9; any other value clears
        // the compound drawables so a rebind drops an old icon.
        if (entity.shopCertType == 6 || entity.shopCertType == 7 || entity.shopCertType == 8 || entity.shopCertType == 9) {
            storeNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtil.getDrawable(R.drawable.ic_store_website), null);
        } else {
            storeNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Starts the goods request for this shop; kdtId is passed as a string.
        loadStores(String.valueOf(entity.kdtId), entity.richWeapp.goodsId);
        comeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap that arrives too soon after the first. The spm value is
                // "g." plus the goods id, so goods id 123 gives "g.123".
                if (!DoubleUtils.isFastDoubleClick()) {
                    HashMap map = new HashMap<>();
                    if (originBannerId != null) {
                        map.put("origin_banner_id", originBannerId);
                    }
                    map.put("spm", "g." + entity.richWeapp.goodsId);
                    Tracker.trackEvent(getContext(), "shop", "click", map, "g");

                    UrlActivity.open(getContext(), BrowserUrls.showcaseUrl(entity.shopAlias));
                }
            }
        });
        // Same tracking and destination as comeView, so either control leads to the shop showcase
        // page.
        lookAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DoubleUtils.isFastDoubleClick()) {
                    HashMap map = new HashMap<>();
                    if (originBannerId != null) {
                        map.put("origin_banner_id", originBannerId);
                    }
                    map.put("spm", "g." + entity.richWeapp.goodsId);
                    Tracker.trackEvent(getContext(), "shop", "click", map, "g");

                    UrlActivity.open(getContext(), BrowserUrls.showcaseUrl(entity.shopAlias));
                }
            }
        });
    }

    /**
     * Uses the logged-in service when a user is signed in; the fixed arguments 1 and 10 are passed
     * unchanged along with the shop id.
     */
    public void loadStores(String kdtId, final long goodsId) {
        GoodsDetailsService service = UserManager.isLoggedIn() ? ServiceFactory.createForLoggedIn
                (GoodsDetailsService.class) : ServiceFactory.createService(GoodsDetailsService.class);
        service.syncGetStoreList(1, 10, kdtId)
                .compose(new ResponseTransformer<KOLRecommendListResponse>(getContext())).map(
                new Function<KOLRecommendListResponse, List<GoodsItemBean>>() {
                    @Override
                    public List<GoodsItemBean> apply(KOLRecommendListResponse kolRecommendListResponse)
                            throws Exception {
                        // Unwraps to the item list, so response.response must be non-null here.
                        return kolRecommendListResponse.response.items;
                    }
                }).subscribe(new BaseErrorObserver(getContext()) {
            @Override
            public void onError(ApiException e) {
                ToastUtil.showToast(e.getMessage());
                // Only the list is hidden on error; allLayout and the divider keep their current
                // visibility.
                storeListView.setVisibility(GONE);
            }

            @Override
            public void onNext(Object s) {
                showGoods((List<GoodsItemBean>) s);
            }

            public void showGoods(List<GoodsItemBean> items) {
                // An empty list hides the list, the look-all row and the divider together.
                if (items.size() > 0) {
                    allLayout.setVisibility(VISIBLE);
                    storeListView.setVisibility(VISIBLE);
                    dividerView.setVisibility(VISIBLE);
                    // Applied again here because sourceTag was still null when setupViews first
                    // set it.
                    goodsAdapter.setDisplayOptions(false, sourceTag);
                    goodsAdapter.setGoods(items, goodsId);
                } else {
                    allLayout.setVisibility(GONE);
                    storeListView.setVisibility(GONE);
                    dividerView.setVisibility(GONE);
                }
            }
        });
    }
}
