package com.dornevik.mars.business.search.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.search.SearchHistoryAdapter;
import com.dornevik.mars.business.search.entity.Category;
import com.dornevik.mars.business.search.entity.SuggestionWords;
import com.dornevik.mars.business.search.view.SuggestionSearchView;
import com.dornevik.mars.medium.account.SearchHistory;
import com.dornevik.mars.medium.base.activity.BaseActivity;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results. Opened with a keyword (or a category as JSON), the source it came from, the
 * vip/member flags and the hint position of the search box. Goods and articles are listed by
 * SearchGoodsFragment, sorted by the tab chosen (composite, sales, price up/down, members only);
 * when nothing is found, SearchEmptyFragment shows recommended goods instead. The search box in
 * the action bar searches again and offers suggestions while typing.
 */
public class SearchActivity extends BaseActivity implements SearchGoodsFragment.OnSearchListener {

    private static final String SORT_SALES = "sold_num";
    private static final String SORT_PRICE = "price";
    private static final String ORDER_ASC = "asc";
    private static final String ORDER_DESC = "desc";

    ListView suggestionList;
    LinearLayout searchHeaderLayout;
    TextView compositeTab;
    TextView salesTab;
    TextView priceTab;
    TextView membershipTab;
    MenuItem searchMenuItem;

    /**
     * The keyword searched for.
     */
    String categoryName;
    /**
     * A category (JSON of Category) searched for instead of a keyword.
     */
    String categoryJson;
    /**
     * The source the search came from (SearchNavigationFragment.SOURCE_*).
     */
    int page;
    int cyclePosition;
    boolean isVipSearch;
    boolean isMemberSearch;

    private SearchGoodsFragment goodsFragment;
    private SearchEmptyFragment emptyFragment;
    private SuggestionSearchView suggestionSearchView;
    private String keyword;
    private String sortBy;
    private String sortType;
    private boolean membershipOnly;
    private boolean emptyShown;

    /**
     * Runs once the views are bound: wires the sort tabs and puts the result list in place. The
     * first search starts in onPostCreate, when the list's view exists.
     */
    void initViews() {
        keyword = categoryName;
        compositeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(null, null, false, compositeTab);
            }
        });
        salesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(SORT_SALES, ORDER_DESC, false, salesTab);
            }
        });
        priceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on price turns the order round.
                String order = SORT_PRICE.equals(sortBy) && ORDER_ASC.equals(sortType) ? ORDER_DESC : ORDER_ASC;
                selectSort(SORT_PRICE, order, false, priceTab);
            }
        });
        membershipTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(sortBy, sortType, !membershipOnly,
                        SORT_SALES.equals(sortBy) ? salesTab : SORT_PRICE.equals(sortBy) ? priceTab : compositeTab);
            }
        });
        suggestionList.setVisibility(View.GONE);

        if (goodsFragment == null) {
            goodsFragment = new SearchGoodsFragment_();
            emptyFragment = new SearchEmptyFragment_();
            goodsFragment.setNeedBar(false);
            emptyFragment.setNeedBar(false);
            goodsFragment.setOnSearchListener(this);
            if (!StringUtil.isEmpty(categoryJson)) {
                Category category = JsonUtils.fromJson(categoryJson, Category.class);
                goodsFragment.setCategory(category);
                if (category != null) {
                    keyword = category.name;
                }
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.search_result_container, emptyFragment)
                    .hide(emptyFragment)
                    .add(R.id.search_result_container, goodsFragment)
                    .commitNowAllowingStateLoss();
        }
        highlightTab(compositeTab);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        search();
    }

    private void selectSort(String sortBy, String sortType, boolean membershipOnly, TextView tab) {
        this.sortBy = sortBy;
        this.sortType = sortType;
        this.membershipOnly = membershipOnly;
        highlightTab(membershipOnly ? membershipTab : tab);
        search();
    }

    private void highlightTab(TextView selected) {
        for (TextView tab : new TextView[]{compositeTab, salesTab, priceTab, membershipTab}) {
            if (tab != null) {
                tab.setTextColor(ResourceUtil.getColor(tab == selected ? R.color.red_new : R.color.font_content));
            }
        }
    }

    /**
     * Searches the current keyword with the current order. Vip and member searches, and the
     * members-only tab, search among member goods.
     */
    private void search() {
        if (goodsFragment == null || goodsFragment.getView() == null) {
            return;
        }
        showResults(true);
        boolean vip = isVipSearch || isMemberSearch || membershipOnly;
        goodsFragment.setVipSelected(membershipOnly);
        goodsFragment.applySearch(keyword, page, sortBy, sortType, vip);
    }

    private void showResults(boolean found) {
        if (emptyShown == !found) {
            return;
        }
        emptyShown = !found;
        Fragment show = found ? goodsFragment : emptyFragment;
        Fragment hide = found ? emptyFragment : goodsFragment;
        getSupportFragmentManager().beginTransaction().hide(hide).show(show).commitNowAllowingStateLoss();
        searchHeaderLayout.setVisibility(found ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSearchResult(String keyword, int resultCount, boolean showVipTip) {
        // The vip header row and the list's load-more footer row count as items of the list.
        int found = resultCount - (showVipTip ? 1 : 0) - 1;
        if (found <= 0) {
            showResults(false);
            emptyFragment.setMemberOnly(isMemberSearch || membershipOnly);
            emptyFragment.searchKeyword(keyword);
        } else {
            showResults(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        if (searchMenuItem == null) {
            return result;
        }
        suggestionSearchView = (SuggestionSearchView) searchMenuItem.getActionView();
        if (suggestionSearchView == null) {
            return result;
        }
        suggestionSearchView.setCyclePosition(cyclePosition);
        suggestionSearchView.setShowQuery(keyword);
        suggestionSearchView.setQueryListener(new SearchView.OnQueryListener() {
            @Override
            public boolean onQuerySubmit(String query) {
                if (StringUtil.isEmpty(query)) {
                    query = suggestionSearchView.getRecommendQuery();
                }
                if (StringUtil.isAllNotEmpty(query)) {
                    searchKeyword(query, SearchNavigationFragment.SOURCE_HOT_KEY);
                }
                return true;
            }

            @Override
            public boolean onQueryChanged(String newText) {
                if (StringUtil.isEmpty(newText)) {
                    suggestionList.setVisibility(View.GONE);
                }
                return false;
            }

            @Override
            public void onFocusChanged(boolean hasFocus) {
            }
        });
        suggestionSearchView.setSuggestionListener(new SuggestionSearchView.SuggestionListener() {
            @Override
            public void onSuggestionGet(List<SuggestionWords> words) {
                if (words == null || words.isEmpty()) {
                    suggestionList.setVisibility(View.GONE);
                    return;
                }
                List<String> data = new ArrayList<>();
                for (SuggestionWords word : words) {
                    data.add(word.key);
                }
                final SearchHistoryAdapter adapter = new SearchHistoryAdapter(SearchActivity.this, data);
                suggestionList.setAdapter(adapter);
                suggestionList.setVisibility(View.VISIBLE);
                suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String suggestion = adapter.getItem(position);
                        suggestionSearchView.setShowQuery(suggestion);
                        searchKeyword(suggestion, SearchNavigationFragment.SOURCE_SUGGESTION);
                    }
                });
            }
        });
        return result;
    }

    /**
     * A new keyword typed or picked here: kept in the history (the member tag excepted) and
     * searched with the current order.
     */
    private void searchKeyword(String query, int source) {
        suggestionList.setVisibility(View.GONE);
        keyword = query;
        page = source;
        isMemberSearch = "精选会员专享7折起".equals(query);
        if (!isMemberSearch) {
            SearchHistory.getInstance(SearchHistory.TYPE_GOODS).addHistory(query);
        }
        search();
    }
}
