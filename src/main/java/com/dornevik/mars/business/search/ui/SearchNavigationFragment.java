/*
 * Builds the search landing screen: it shows stored search history as tags, loads hot-key tags and
 * a four-column category grid from the search service, and wires the toolbar search view for typed
 * queries and live suggestions. Each entry point (history tag, hot key, category cell, suggestion
 * row or submitted query) starts the search results activity with a keyword or category, the VIP
 * flag and the search view's cycle position, records an analytics event, and then finishes this
 * screen. setUpViews needs the view fields bound first. The click handlers read
 * suggestionSearchView, which is assigned only when the options menu is created. Keyword picks are
 * written to the goods search history, except the fixed member tag; category picks write none.
 */
package com.dornevik.mars.business.search.ui;

import android.support.v7.widget.GridLayoutManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.search.CategoryAdapter;
import com.dornevik.mars.business.search.SearchHistoryAdapter;
import com.dornevik.mars.business.search.SearchService;
import com.dornevik.mars.business.search.entity.Category;
import com.dornevik.mars.business.search.entity.HotKey;
import com.dornevik.mars.business.search.entity.QueryWords;
import com.dornevik.mars.business.search.entity.SuggestionWords;
import com.dornevik.mars.business.search.view.SuggestionSearchView;
import com.dornevik.mars.medium.account.SearchHistory;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.http.CategoryListResponse;
import com.dornevik.mars.medium.http.HotKeyListResponse;
import com.dornevik.mars.medium.view.SearchView;
import com.dornevik.mars.medium.view.recycler.GridSpacingDecoration;
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;
import com.dornevik.mars.medium.view.recycler.RecyclerItemClickListener;
import com.dornevik.mars.medium.view.tagview.TagItem;
import com.dornevik.mars.medium.view.tagview.TagListView;
import com.dornevik.mars.medium.view.tagview.TagView;
import com.youzan.mobile.immersionbar.ImmersionBar;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.titan.TitanRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class SearchNavigationFragment extends BaseFragment {

    /**
     * Source codes passed through setSource so the results screen knows which entry point started
     * the search; a query typed and submitted in the search view sets none.
     */
    public static int SOURCE_HOT_KEY = 0;
    public static int SOURCE_HISTORY = 1;
    public static int SOURCE_CATEGORY = 2;
    public static int SOURCE_SUGGESTION = 3;
    /**
     * View references are assigned by the subclass when the view is bound and set back to null
     * when the view is destroyed, so asynchronous callbacks must check them.
     */
    View historySection;
    TagListView historyList;
    TagListView hotKeyList;
    TitanRecyclerView categoryRecyclerView;
    View hotKeySection;
    ListView suggestionList;
    /**
     * Set by the subclass before this class's onCreateOptionsMenu runs, which reads its action
     * view.
     */
    MenuItem searchMenuItem;
    /**
     * These four values come from the fragment arguments read by the subclass before onCreate.
     */
    boolean showKeyBoard;
    String query;
    String recommendQuery;
    boolean isVipGo;
    private SearchHistory searchHistory;
    /**
     * Latest text from the search box, kept so suggestion results that arrive later can be checked
     * against it.
     */
    private String currentQuery;
    private SuggestionSearchView suggestionSearchView;
    private SearchService searchService;

    /**
     * Needs the bound views. It fills the history section synchronously, then starts two
     * independent network requests (hot keys and categories) whose results fill their sections
     * when they arrive, and finally logs the page-enter event.
     */
    void setUpViews() {
        searchService = com.youzan.mobile.remote.ServiceFactory.create(SearchService.class);
        searchHistory = SearchHistory.getInstance(SearchHistory.TYPE_GOODS);
        final List<QueryWords> searchHistoryList = searchHistory.getHistory();
        // A null or empty stored history hides the whole history section instead of showing an
        // empty tag list.
        if (searchHistoryList != null && searchHistoryList.size() > 0) {
            final List<TagItem> tags = buildHistoryTags(searchHistoryList);
            historyList.setTags(tags);
            historyList.setOnTagClickListener(new TagListView.OnTagClickListener() {

                @Override
                public void onTagClick(TagView tag, final TagItem item) {
                    SearchActivity_
                            .intent(getContext())
                            .setKeyword(item.title)
                            .setVipSearch(isVipGo)
                            .setCyclePosition(suggestionSearchView.getCyclePosition())
                            .setSource(SOURCE_HISTORY)
                            .start();

                    // Adding the clicked entry again keeps it in the stored history for later
                    // visits.
                    searchHistory.addHistory(item.title);

                    // The reported position is the tag's index in the list built from history,
                    // which matches its display order.
                    trackHistoryClick(item.title, tags.indexOf(item));

                    finish();
                }
            });
        } else {
            historySection.setVisibility(View.GONE);
        }

        // Caps the hot-key tag area at 102dp, so tags beyond that height are not shown.
        hotKeyList.setMaxHeight(ResourceUtil.dpToPx(102.0));
        // The response arrives asynchronously, possibly after the view is destroyed. For that
        // reason the handlers below check the view fields for null before touching them.
        searchService.fetchHotKeyList(1, 15, 1).compose(new com.youzan.mobile.remote.rx.transformer.RemoteTransformer(getActivity()))
                .subscribe(new com.youzan.mobile.remote.rx.subscriber.BaseErrorSubscriber(getActivity()) {

                    @Override
                    public void onNext(Object object) {
                        handleHotKeyList((HotKeyListResponse) object);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // On failure the hot-key section is hidden, but only if the view still
                        // exists.
                        if (hotKeySection != null) {
                            hotKeySection.setVisibility(View.GONE);
                        }
                    }

                    public void handleHotKeyList(HotKeyListResponse hotKeyListResponse) {
                        if (hotKeySection != null && hotKeyList != null && hotKeyListResponse != null && hotKeyListResponse.response != null && hotKeyListResponse.response.items != null) {
                            // With no server items the section is hidden, yet the code still
                            // builds a tag list that holds only the member tag.
                            if (hotKeyListResponse.response.items.size() == 0) {
                                hotKeySection.setVisibility(View.GONE);
                            }

                            // buildHotKeyTags always puts the fixed member tag at index 0, ahead
                            // of the server items.
                            final List<TagItem> tags = buildHotKeyTags(hotKeyListResponse.response.items);
                            hotKeyList.setTags(tags);

                            if (suggestionSearchView != null) {
                                // Drops that leading member tag before the list goes to the search
                                // view. The search view therefore receives only the server hot
                                // keys.
                                tags.remove(0);
                                suggestionSearchView.setTags(tags);
                            }

                            hotKeyList.setOnTagClickListener(new TagListView.OnTagClickListener() {
                                @Override
                                public void onTagClick(TagView tag, TagItem item) {
                                    boolean isMemeberSearch = false;

                                    // The fixed member tag starts a member search and is not saved
                                    // to history. Any other hot key is saved.
                                    if ("精选会员专享7折起".equals(item.title)) {
                                        isMemeberSearch = true;
                                    } else {
                                        searchHistory.addHistory(item.title);
                                    }

                                    SearchActivity_
                                            .intent(getContext())
                                            .setKeyword(item.title)
                                            .setVipSearch(isVipGo)
                                            .setMemberSearch(isMemeberSearch)
                                            .setSource(SOURCE_HOT_KEY)
                                            .setCyclePosition(suggestionSearchView.getCyclePosition())
                                            .start();
                                    trackHotKeyClick(item.title, tags.indexOf(item));
                                    finish();
                                }
                            });
                        }
                    }
                });


        // Four columns, and each cell spans exactly one column. Ten categories, for example, fill
        // rows of 4, 4 and 2.
        GridLayoutManager gridLayoutManager = new NotScrollGridLayoutManager(getContext(), 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        categoryRecyclerView.setLayoutManager(gridLayoutManager);
        categoryRecyclerView.addItemDecoration(new GridSpacingDecoration(4, ResourceUtil.dpToPx(15.0), true));
        // Category failures are swallowed by the empty onError overrides. In that case no adapter
        // is ever set and the grid stays blank.
        searchService.fetchCategoryList().compose(new com.youzan.mobile.remote.rx.transformer.RemoteTransformer(getActivity()))
                .subscribe(new com.youzan.mobile.remote.rx.subscriber.BaseErrorSubscriber(getActivity()) {

                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onNext(Object object) {
                        handleCategoryList((CategoryListResponse) object);
                    }

                    public void handleCategoryList(CategoryListResponse categoryListResponse) {
                        // The adapter is created only after a successful response. The item-click
                        // handler below casts whatever getAdapter returns and reads the item at
                        // the tapped position.
                        if (categoryListResponse != null && categoryListResponse.list != null) {
                            CategoryAdapter adapter = new CategoryAdapter(getContext());
                            adapter.addData(categoryListResponse.list);
                            categoryRecyclerView.setAdapter(adapter);
                        }
                    }
                });

        categoryRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) categoryRecyclerView.getAdapter();
                Category category = (Category) adapter.getItem(position);
                // The category is passed to the results screen as JSON rather than as a keyword,
                // and it is not added to search history.
                SearchActivity_.intent(getContext())
                        .setSource(SOURCE_CATEGORY)
                        .setVipSearch(isVipGo)
                        .setCyclePosition(suggestionSearchView.getCyclePosition())
                        .setCategory(JsonUtils.toJson(category))
                        .start();

                trackCategoryClick(category, position);
                finish();
            }
        }));

        // Logs a page-enter event with empty params, tagged with this screen's page name.
        Tracker.trackEvent(getContext(), "enterpage", "display",
                new HashMap<String, String>(), getPageName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonUtils.hideSoftInput(getActivity());
    }

    /**
     * Clears the stored goods history and hides the section. It is bound to the clean-history icon
     * by the subclass.
     */
    public void clearHistory() {
        searchHistory.clearHistory();
        historySection.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        suggestionSearchView = (SuggestionSearchView) searchMenuItem.getActionView();
        if (suggestionSearchView != null) {
            suggestionSearchView.setQueryListener(new SearchView.OnQueryListener() {
                @Override
                public boolean onQuerySubmit(String query) {
                    // An empty submit falls back to the recommended query, which is also the text
                    // shown as the hint.
                    if (StringUtil.isEmpty(query)) {
                        query = suggestionSearchView.getRecommendQuery();
                    }

                    // If both the typed text and the recommendation are empty, nothing starts, but
                    // the submit is still reported as handled.
                    if (StringUtil.isAllNotEmpty(query)) {
                        // The submitted text is logged both as the searched words and as the
                        // user's words, with type "index".
                        trackSearchClick(query, query, "index");

                        SearchActivity_.intent(getActivity())
                                .setVipSearch(isVipGo)
                                .setKeyword(query)
                                .setCyclePosition(suggestionSearchView.getCyclePosition())
                                .start();
                        finish();

                        // Typed queries go into history unless they equal the member tag title.
                        if (!"精选会员专享7折起".equals(query)) {
                            searchHistory.addHistory(query);
                        }
                    }
                    return true;
                }

                @Override
                public boolean onQueryChanged(String newText) {
                    // Clearing the box hides the suggestion list straight away. Returning false
                    // leaves the change for the search view's own handling.
                    currentQuery = newText;
                    if (StringUtil.isEmpty(currentQuery)) {
                        suggestionList.setVisibility(View.GONE);
                    }
                    return false;
                }

                @Override
                public void onFocusChanged(boolean hasFocus) {

                }

            });

            if (StringUtil.isAllNotEmpty(recommendQuery)) {
                suggestionSearchView.setHint(recommendQuery);
            }

            // The keyboard is shown and the box prefilled if the launcher asked for it or passed a
            // query. Otherwise the keyboard is hidden.
            if (showKeyBoard || StringUtil.isAllNotEmpty(query)) {
                suggestionSearchView.requestFocus();
                suggestionSearchView.setQuery(query);
                CommonUtils.showSoftInput(getActivity(), suggestionSearchView);
            } else {
                CommonUtils.hideSoftInput(getActivity());
            }

            suggestionSearchView.setSuggestionListener(new SuggestionSearchView.SuggestionListener() {

                @Override
                public void onSuggestionGet(List<SuggestionWords> suggestionWordses) {
                    // Suggestions that arrive after the box was cleared are dropped, so a stale
                    // list does not reappear over an empty query.
                    if (StringUtil.isEmpty(currentQuery)) {
                        suggestionList.setVisibility(View.GONE);
                        return;
                    }
                    if (suggestionWordses != null && suggestionWordses.size() > 0) {
                        // Only each suggestion's key is shown. For example, suggestions with keys
                        // "tea" and "teapot" become two rows.
                        List<String> data = new ArrayList<String>();
                        for (SuggestionWords SuggestionWorde : suggestionWordses) {
                            data.add(SuggestionWorde.key);
                        }
                        final SearchHistoryAdapter adapter = new SearchHistoryAdapter(getContext(), data);

                        suggestionList.setAdapter(adapter);
                        suggestionList.setVisibility(View.VISIBLE);
                        suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String suggestionKey = (String) adapter.getItem(position);
                                SearchActivity_
                                        .intent(getContext())
                                        .setKeyword(suggestionKey)
                                        .setVipSearch(isVipGo)
                                        .setCyclePosition(suggestionSearchView.getCyclePosition())
                                        .setSource(SOURCE_SUGGESTION)
                                        .start();
                                searchHistory.addHistory(suggestionKey);
                                trackRemindClick(suggestionKey, currentQuery);
                                finish();
                            }
                        });
                    } else {
                        suggestionList.setVisibility(View.GONE);
                    }
                    // Logged even when there are no suggestions, in which case the word list is
                    // empty.
                    trackSuggestionRemind(suggestionWordses, currentQuery);
                }
            });
        }
    }

    /**
     * Sends a "search_remind" event through the growing-analytics tracker. Its params hold the
     * non-empty suggestion keys as a JSON array and the text the user had typed.
     */
    private void trackSuggestionRemind(List<SuggestionWords> suggestionWordses, String currentQuery) {
        JSONArray words = new JSONArray();
        if (suggestionWordses != null && suggestionWordses.size() > 0) {
            for (SuggestionWords suggestion : suggestionWordses) {
                if (StringUtil.isAllNotEmpty(suggestion.key)) {
                    words.put(suggestion.key);
                }
            }
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("words_list", words);
        params.put("user_words", currentQuery);

        com.youzan.mobile.growinganalytics.Tracker.EventBuilder eventBuilder = com.youzan.mobile.growinganalytics.Tracker.getInstance(getContext())
                .newEvent("search_remind")
                .setCategory(getPageName())
                .setType("click");
        // params always holds two entries here, so the params are always attached.
        if (params.size() > 0) {
            eventBuilder.setParams(params);
        }
        eventBuilder.send();
    }

    /**
     * Logs a tap on a suggestion row as a "search" click of type "remind", with the chosen key and
     * the text typed at that moment.
     */
    private void trackRemindClick(String keyword, String userWords) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("words", keyword);
        params.put("type", "remind");
        params.put("user_words", userWords);

        Tracker.trackEvent(getContext(), "search", "click", params, getPageName());
    }

    private void trackSearchClick(String keyword, String userWords, String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("words", keyword);
        params.put("type", type);
        params.put("user_words", userWords);

        Tracker.trackEvent(getContext(), "search", "click", params, getPageName());
    }

    /**
     * Logs a hot-key tap as a "search" click of type "hot". The position argument is not included
     * in the params.
     */
    private void trackHotKeyClick(String keyword, int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("words", keyword);
        params.put("type", "hot");

        Tracker.trackEvent(getContext(), "search", "click", params, getPageName());
    }

    /**
     * Logs a category tap under "open_category" with the category's code and name, each turned
     * into a string.
     */
    private void trackCategoryClick(Category category, int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cat_id", String.valueOf(category.code));
        params.put("cat_name", String.valueOf(category.name));

        Tracker.trackEvent(getContext(), "open_category", "click", params, getPageName());
    }

    /**
     * Logs a history-tag tap as a "search" click of type "history".
     */
    private void trackHistoryClick(String keyword, int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("words", keyword);
        params.put("type", "history");

        Tracker.trackEvent(getContext(), "search", "click", params, getPageName());
    }

    /**
     * Builds the member tag with id 0, followed by one tag per hot key with ids counting up from
     * 1. For example, hot keys A and B give ids 0, 1 and 2. A hot key whose config reports red is
     * drawn in red, and the rest use the title colour.
     */
    private List<TagItem> buildHotKeyTags(List<HotKey> hotKeys) {
        List<TagItem> tags = new ArrayList<TagItem>();

        TagItem vipTag = new TagItem(0, "精选会员专享7折起");
        vipTag.textColorResId = R.color.font_title;
        vipTag.icon = R.drawable.icon_members_crown;
        tags.add(vipTag);

        // An empty server list yields a list with only the member tag.
        if (hotKeys.size() <= 0) {
            return tags;
        }
        int i = 1;
        for (HotKey hotKey : hotKeys) {
            TagItem tagItem = new TagItem(i, hotKey.name);
            tagItem.textColorResId = hotKey.config != null && hotKey.config.isRed() ? R.color.mars_red : R.color.font_title;
            tags.add(tagItem);
            i++;
        }
        return tags;
    }

    /**
     * Tag ids run from 0 in the stored history order, and each tag's title is the stored query.
     */
    private List<TagItem> buildHistoryTags(List<QueryWords> histories) {
        List<TagItem> tags = new ArrayList<TagItem>();
        int i = 0;
        for (QueryWords history : histories) {
            tags.add(new TagItem(i, history.query));
            i++;
        }
        return tags;
    }

    @Override
    public void initImmersionBar() {
        // Gives this screen a white status bar with dark icons.
        ImmersionBar.with(this).transparentStatusBar().statusBarColor(R.color.white).statusBarDarkFont(true).init();
    }

    @Override
    public String getPageName() {
        // Every analytics event in this class uses this name as its page or category.
        return "search";
    }
}
