/*
 * Shows goods and article search results in a two-column endless grid, with an optional member
 * header at the top. A caller sets the query through applySearch, doSearch or setCategory.
 * doSearch stores the keyword and source type and installs a PageLoader built by
 * createSearchSource, which sends its calls to SearchService. Each loaded page gets banner ids
 * from buildBannerId, onDataLoaded reports the result to the tracker and the OnSearchListener, and
 * taps open a goods page, an article screen or the member page. The isVip and vipSelected flags
 * are shared by header setup, the click handler and the request choice.
 */
package com.dornevik.mars.business.search.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.dornevik.mars.business.found.entity.ArticleItemEntity;
import com.dornevik.mars.business.found.ui.ArticleDetailActivity_;
import com.dornevik.mars.business.search.MultiTypeSearchAdapter;
import com.dornevik.mars.business.search.MultiTypeSearchResponse;
import com.dornevik.mars.business.search.MultiTypeSearchResultItemEntity;
import com.dornevik.mars.business.search.SearchService;
import com.dornevik.mars.business.search.entity.Category;
import com.dornevik.mars.business.search.entity.QueryWords;
import com.dornevik.mars.business.search.view.SearchListVipView_;
import com.dornevik.mars.business.search.view.SearchResultGoods;
import com.dornevik.mars.commonkit.thread.util.DimenUtil;
import com.dornevik.mars.medium.account.SearchHistory;
import com.dornevik.mars.medium.base.activity.BaseActivity;
import com.dornevik.mars.medium.base.fragment.BaseEndlessRecycleViewFragment;
import com.dornevik.mars.medium.http.base.DataLoader;
import com.dornevik.mars.medium.http.loader.PageLoader;
import com.dornevik.mars.medium.http.loader.PageSource;
import com.dornevik.mars.medium.util.ExtendedUrlRouter;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;
import com.dornevik.mars.medium.view.recycler.GridSpacingDecoration;
import com.dornevik.mars.medium.view.recycler.RecyclerItemClickListener;
import com.youzan.mobile.remote.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class SearchGoodsFragment extends BaseEndlessRecycleViewFragment<MultiTypeSearchResultItemEntity> {

    /**
     * Last query, reused for the goods link's words parameter, the tracked events and the listener
     * callback.
     */
    private String keyword;

    private Category category;

    /**
     * Picks the middle part of banner ids and is compared against SearchNavigationFragment's
     * SOURCE_ constants.
     */
    private int sourceType = 0;

    @Override
    public DataLoader<MultiTypeSearchResultItemEntity> createDataSource() throws Exception {
        return null;
    }

    // Tracking banner id: search~<source>~<position starting at 1>
    private String buildBannerId(int position) {
        StringBuilder builder = new StringBuilder();
        builder.append("search").append("~");

        // A set category wins over sourceType, so a category with id 7 at position 0 yields
        // search~category.7~1. Without a category and with SOURCE_HISTORY, the same position
        // yields search~history~1.
        if (this.category != null) {
            builder.append("category").append(".").append(category.id);
        } else if (this.sourceType == SearchNavigationFragment.SOURCE_HISTORY) {
            builder.append("history");
        } else if (this.sourceType == SearchNavigationFragment.SOURCE_HOT_KEY) {
            builder.append("hot");
        } else if (this.sourceType == SearchNavigationFragment.SOURCE_SUGGESTION) {
            builder.append("remind");
        } else {
            // Any source type not matched above falls back to index.
            builder.append("index");
        }

        return builder.append("~").append((position + 1)).toString();
    }

    /**
     * Receives the keyword, the adapter's item count after a load, and whether the member header
     * is showing.
     */
    public interface OnSearchListener {
        void onSearchResult(String keyword, int resultCount, boolean showVipTip);
    }


    private SearchService searchService;

    /**
     * Kept next to getAdapter() so that the header methods of MultiTypeSearchAdapter can be
     * called.
     */
    private MultiTypeSearchAdapter adapter4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createCall uses this service, so requests depend on onCreate having run.
        searchService = ServiceFactory.create(SearchService.class);
    }

    /**
     * True when the last search ran in member mode. While vipSelected is false, this means the
     * header occupies adapter position 0.
     */
    private boolean isVip = false;

    /**
     * Once true, the header is removed and click positions are no longer shifted.
     */
    private boolean vipSelected = false;

    @Override
    public String getPageName() {
        return "search";
    }

    @Override
    protected View createEmptyView() {
        return null;
    }

    @Override
    public BaseRecyclerAdapter<MultiTypeSearchResultItemEntity> createAdapter() {
        adapter4 = new MultiTypeSearchAdapter(getContext());
        return adapter4;
    }

    private GridSpacingDecoration itemDecoration;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Two columns, which matches the span count given to the spacing decoration below.
        setLayoutManager(new GridLayoutManager(getContext(), 2));
        // With a header present, the decoration is told that one leading item is a header and not
        // a grid cell.
        if (isVip) {
            itemDecoration = new GridSpacingDecoration(2, ResourceUtil.dpToPx(10.0), true).setHeaderCount(1);
        } else {
            itemDecoration = new GridSpacingDecoration(2, ResourceUtil.dpToPx(10.0), true);
        }
        addItemDecoration(itemDecoration);
        addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //对付头(vip那块)定向
                if (isVip && !vipSelected) {
                    // Position 0 is the member header and opens the member page. Other positions
                    // shift down by one, so a tap at position 3 reads adapter item 2.
                    if (position == 0) {
                        Tracker.trackEvent(getContext(), "member_entry", "click", new HashMap<String, String>(), getPageName());
                        ExtendedUrlRouter.openGoodsUrl("https://weex.vendor.example/mobile/app-weex/vip.html", getContext());
                        return;
                    }
                    position--;
                }
                final MultiTypeSearchResultItemEntity entity = getAdapter().getItem(position);
                // Type 1 entries carry searchResultGoods and type 2 entries carry
                // articleItemEntity. Tapping any other type does nothing.
                switch (entity.type) {
                    case 1: {
                        final SearchResultGoods item = entity.searchResultGoods;
                        // The same banner id goes into the goods link and the tracked event, so
                        // both report the item's one-based position.
                        String appEntranceBannerId = buildBannerId(position);
                        // Appends the URI-encoded keyword as a words parameter after an ampersand.
                        ExtendedUrlRouter.openGoodsUrlWithExtra(item.url + "&words=" + Uri.encode(keyword), appEntranceBannerId, getContext());
                        HashMap<String, String> extras = new HashMap<>();
                        extras.put("goods_id", String.valueOf(item.id));
                        extras.put("banner_id", appEntranceBannerId);
                        extras.put("words", keyword);
                        Tracker.trackEvent(getContext(), "open_goods", "click", extras, getPageName());
                        break;
                    }
                    case 2: {
                        final ArticleItemEntity articleItemEntity = entity.articleItemEntity;
                        HashMap<String, String> extras = new HashMap<>();
                        // alg and words are forwarded to the article screen only when they are
                        // non-empty.
                        if (StringUtil.isAllNotEmpty(articleItemEntity.alg)) {
                            extras.put("alg", articleItemEntity.alg);
                        }
                        if (StringUtil.isAllNotEmpty(keyword)) {
                            extras.put("words", keyword);
                        }
                        HashMap<String, String> extras4Track = new HashMap<>();
                        // The event is tracked as open_category, with the article's kol id and
                        // name used as the category id and name.
                        extras4Track.put("cat_id", String.valueOf(articleItemEntity.kolId));
                        extras4Track.put("cat_name", String.valueOf(articleItemEntity.kolName));
                        Tracker.trackEvent(getContext(), "open_category", "click", extras4Track, getPageName());
                        ArticleDetailActivity_.builder(getActivity()).articleId(articleItemEntity.id).originBannerId(buildBannerId(position)).extras(extras).start();
                        break;
                    }
                }
            }
        }));
        // Pull-to-refresh is off, so new results arrive only when doSearch replaces the data
        // source.
        setRefreshEnabled(false);
        adjustTopPadding(view);
    }

    // 连整个去掉Header的高度
    private void adjustTopPadding(View view) {
        // Padding is skipped while the fragment has no context, because the dp conversion needs
        // one.
        if (getContext() == null) {
            return;
        }
        int minHeight = DimenUtil.dp2px(getContext(), 45f);
        view.setPadding(0, minHeight, 0, 0);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.listener = listener;
    }

    private OnSearchListener listener;

    @Override
    protected void onDataLoaded(List<MultiTypeSearchResultItemEntity> data) {
        super.onDataLoaded(data);
        HashMap<String, String> extras = new HashMap<>();
        // status is 1 only for a non-empty page. goods_id lists the ids of type-1 items as JSON,
        // for example [12,34], and is omitted for an empty page.
        extras.put("status", (data == null || data.isEmpty()) ? "0" : "1");
        extras.put("words", keyword);
        if (data != null && data.size() > 0) {
            List<Long> argList = new ArrayList<>();
            for (MultiTypeSearchResultItemEntity item : data) {
                if (item.type == 1 && item.searchResultGoods != null) {
                    argList.add(item.searchResultGoods.id);
                }
            }
            extras.put("goods_id", JsonUtils.toJson(argList));
        }
        Tracker.trackEvent(getContext(), "search_callback", "custom", extras, getPageName());
        if (listener != null) {
            // The third argument is true only while the member header is showing.
            listener.onSearchResult(keyword, getAdapter().getItemCount(), isVip && !vipSelected);
        }
    }


    public void applySearch(String keyword, int sourceType, String sort, String order, boolean vip) {
        isVip = vip;
        // The header and the decoration's header count are updated together. itemDecoration is
        // assigned in onViewCreated, so this method must run after the view exists.
        if (isVip && !vipSelected) {
            itemDecoration.setHeaderCount(1);
            adapter4.setHeader(SearchListVipView_.build(getContext()));
        } else {
            itemDecoration.setHeaderCount(0);
            adapter4.removeHeader();
        }
        doSearch(keyword, sourceType, sort, order, vip);
    }

    public void setVipSelected(boolean vipSelected) {
        this.vipSelected = vipSelected;
        // The header is removed only in member mode. The flag alone still changes click offsets
        // and the listener's header argument.
        if (this.vipSelected && isVip) {
            itemDecoration.setHeaderCount(0);
            adapter4.removeHeader();
        }
    }

    public void doSearch(String keyword, int sourceType, String sort, String order, boolean vip) {
        this.isVip = vip;
        // An empty or missing keyword is sent as a single space.
        if (StringUtil.isEmpty(keyword)) {
            keyword = " ";
        }
        try {
            // The fields are stored before setDataSource, so banner ids for the new pages use the
            // new source type.
            this.keyword = keyword;
            this.sourceType = sourceType;
            setDataSource(createSearchSource(keyword, sort, order));
            CommonUtils.hideSoftInput(getActivity());
        } catch (Exception e) {
        }
    }

    public void setCategory(Category category) {
        // A null category is ignored. Otherwise the category name becomes the keyword and its id
        // goes into banner ids, and a search still needs a separate doSearch call.
        if (category != null) {
            this.keyword = category.name;
            this.category = category;
            this.sourceType = SearchNavigationFragment.SOURCE_CATEGORY;
        }
    }

    private DataLoader<MultiTypeSearchResultItemEntity> createSearchSource(final String keyword, final String sort, final String order) throws Exception {

        return new PageLoader<>(new PageSource<MultiTypeSearchResponse, MultiTypeSearchResultItemEntity>() {
            // Set on the page 1 request and cleared when that page is parsed, so the loading
            // indicator is shown and hidden once per fresh search.
            private boolean firstPage = false;

            @Override
            public Call<MultiTypeSearchResponse> createCall(int pageIndex, int pageSize) {
                if (pageIndex == 1) {
                    firstPage = true;
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).showLoading();
                    }
                }
                Call<MultiTypeSearchResponse> call;
                // Member mode sends the goods search history as JSON to a separate endpoint, while
                // the plain path passes null. On both paths, one fixed keyword is sent as an empty
                // string.
                if (isVip) {
                    List<QueryWords> historyGoodsList = SearchHistory.getInstance(SearchHistory.TYPE_GOODS).getHistory();
                    call = searchService.queryGoodsListWithVipSync(pageIndex, pageSize, "\u7cbe\u9009\u4f1a\u5458\u4e13\u4eab7\u6298\u8d77".equals(keyword) ? "" : keyword, JsonUtils.toJson(historyGoodsList), sort, order);
                } else {
                    call = searchService.queryGoodsListWithKeySync(pageIndex, pageSize, "\u7cbe\u9009\u4f1a\u5458\u4e13\u4eab7\u6298\u8d77".equals(keyword) ? "" : keyword, null, sort, order);
                }
                return call;
            }

            @Override
            public List<MultiTypeSearchResultItemEntity> parseItems(MultiTypeSearchResponse response) {
                if (firstPage) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).hideLoading();
                    }
                    firstPage = false;
                }

                // Each item's banner id uses its index in the page plus getDataCount(). With 20
                // items already counted, the first new item gets ~21.
                if (response.response != null && response.response.items != null) {
                    int index = 0;
                    for (MultiTypeSearchResultItemEntity item : response.response.items) {
                        item.setBannerId(buildBannerId(index + getDataCount()));
                        index++;
                    }
                    return response.response.items;
                }

                // Returns null when the response or its item list is missing.
                return null;
            }
        }, MultiTypeSearchResultItemEntity.class);
    }
}
