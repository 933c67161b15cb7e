/*
 * Shows a two-column grid of recommended goods under a header view, fetched page by page through
 * fetchRecommendGoodsList. createDataSource supplies no loader; one is installed only when
 * searchKeyword gets a non-empty word. That call puts the word into the header hint, sets a
 * PageLoader and hides the keyboard. Taps on goods rows open the goods URL with a positional
 * banner id and log an open_goods event. memberOnly selects both the header title and, for later
 * page calls, the recommendation index.
 */
package com.dornevik.mars.business.search.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.business.search.GoodsSearchResponse;
import com.dornevik.mars.business.search.SearchService;
import com.dornevik.mars.business.search.view.SearchListEmptyView;
import com.dornevik.mars.business.search.view.SearchListEmptyView_;
import com.dornevik.mars.medium.base.adapter.BindingRecyclerAdapter;
import com.dornevik.mars.medium.base.adapter.HeaderFooterRecyclerAdapter;
import com.dornevik.mars.medium.base.entity.SearchGoodsEntity;
import com.dornevik.mars.medium.base.fragment.BaseEndlessRecycleViewFragment;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.ExtendedUrlRouter;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.util.ViewUtils;
import com.dornevik.mars.medium.http.base.DataLoader;
import com.dornevik.mars.medium.http.loader.PageLoader;
import com.dornevik.mars.medium.http.loader.PageSource;
import com.dornevik.mars.medium.view.goods.SearchGoodsItemView;
import com.dornevik.mars.medium.view.goods.SearchGoodsItemView_;
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;
import com.dornevik.mars.medium.view.recycler.GridSpacingDecoration;
import com.dornevik.mars.medium.view.recycler.RecyclerItemClickListener;
import com.youzan.mobile.remote.ServiceFactory;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class SearchEmptyFragment extends BaseEndlessRecycleViewFragment<SearchGoodsEntity> {

    private SearchListEmptyView emptyHeaderView;

    private SearchService searchService;
    /**
     * Read inside each createCall, so a change affects the next page request, not rows already
     * shown.
     */
    private boolean memberOnly;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchService = ServiceFactory.create(SearchService.class);
    }

    public void searchKeyword(String keyword) {
        if (StringUtil.isAllNotEmpty(keyword)) {
            emptyHeaderView.setHint(keyword);
            // Any exception from building or installing the loader, or from hiding the keyboard,
            // is printed and swallowed, so it never reaches the caller.
            try {
                setDataSource(setupRecyclerView());
                CommonUtils.hideSoftInput(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setMemberOnly(boolean memberOnly) {
        this.memberOnly = memberOnly;
        // Before the header exists only the flag is stored. createAdapter does not apply it later,
        // so the header keeps its own default title until this is called again.
        if(emptyHeaderView == null){
            return;
        }
        if(memberOnly){
            emptyHeaderView.setTitle("精选会员专享商品");
        }else {
            emptyHeaderView.setTitle("全网热卖商品");

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The two spans here match the span count given to GridSpacingDecoration just below.
        setLayoutManager(new GridLayoutManager(getContext(), 2));
        addItemDecoration(
                new GridSpacingDecoration(
                        2, ResourceUtil.dpToPx(5.0), true)
                        .setHeaderCount(1));
        addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Only goods rows open a page; taps on the header or past the goods are ignored.
                if (getAdapter().isDataPosition(position)) {
                    // The header takes position 0, so position 3 reads goods 2. The same index
                    // feeds the banner id.
                    int goodsIndex = position - getAdapter().getHeaderCount();
                    SearchGoodsEntity goods = getAdapter().getItem(goodsIndex);
                    String bannerId = bannerIdFor(goodsIndex);
                    ExtendedUrlRouter.openGoodsUrlWithExtra(goods.url, bannerId, getActivity());
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("goods_id", String.valueOf(goods.goodsId));
                    properties.put("banner_id", bannerId);
                    Tracker.trackEvent(getContext(), "open_goods", "click", properties, getPageName());
                }
            }
        }));
        recyclerContainer.setPadding(0, ResourceUtil.dpToPx(45.0), 0, 0);
    }

    /**
     * Banner ids are 1-based over goods only: goods index 0 gives "search~empty~1", index 2 gives
     * "search~empty~3".
     */
    private String bannerIdFor(int position) {
        return "search~empty~" + (position + 1);
    }

    @Override
    public BaseRecyclerAdapter<SearchGoodsEntity> createAdapter() {
        HeaderFooterRecyclerAdapter<SearchGoodsEntity> adapter = new HeaderFooterRecyclerAdapter<SearchGoodsEntity>(getContext()) {
            @Override
            protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                // Every data row uses a SearchGoodsItemView, so viewType is not consulted.
                return new BindingRecyclerAdapter.ItemViewHolder(ViewUtils.createView(SearchGoodsItemView_.class, getContext()));
            }

            @Override
            protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The instanceof check skips binding for any holder whose view is not a goods
                // view.
                if (holder.itemView instanceof SearchGoodsItemView) {
                    ((SearchGoodsItemView) holder.itemView).bindData(getItem(position));
                }
            }
        };
        // The header is created together with the adapter. emptyHeaderView stays null until then, and
        // searchKeyword calls it without a null check.
        emptyHeaderView = SearchListEmptyView_.build(getContext());
        adapter.setHeader(emptyHeaderView);
        return adapter;
    }

    private DataLoader<SearchGoodsEntity> setupRecyclerView() throws Exception {
        // Paging and page size come from PageLoader. The index string is chosen from memberOnly
        // each time a page is requested.
        return new PageLoader<>(new PageSource<GoodsSearchResponse, SearchGoodsEntity>() {
            @Override
            public Call<GoodsSearchResponse> createCall(int page, int size) {
                if (memberOnly) {
                    return searchService.fetchRecommendGoodsList(page, size, "jxmars_member_goods_search");
                }
                return searchService.fetchRecommendGoodsList(page, size, "jxmars_goods_emp_search_recommend");
            }

            @Override
            public List<SearchGoodsEntity> parseItems(GoodsSearchResponse response) {
                // A reply whose response object is absent makes this dereference throw instead of
                // yielding an empty list.
                return response.response.items;
            }
        }, SearchGoodsEntity.class);
    }

    @Override
    public DataLoader<SearchGoodsEntity> createDataSource() throws Exception {
        // No loader at creation. searchKeyword installs one later through setDataSource.
        return null;
    }

    @Override
    public String getPageName() {
        // Page name passed to Tracker with each open_goods click event.
        return "search";
    }
}
