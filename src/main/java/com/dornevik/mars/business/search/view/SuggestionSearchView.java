/*
 * Search box that fetches suggestion words from SearchService while the user types and passes them
 * to a SuggestionListener; it also rotates its hint through the view's tags. mLastQueryWords
 * suppresses repeat fetches for unchanged text. isInput records typing since the last hint change,
 * and cyclePosition indexes the next tag to show. Every hint is also kept as recommendQuery.
 */
package com.dornevik.mars.business.search.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.dornevik.mars.business.search.SearchService;
import com.dornevik.mars.business.search.SuggestionWordsResponse;
import com.dornevik.mars.business.search.entity.SuggestionWords;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.view.SearchView;
import com.dornevik.mars.medium.view.tagview.TagItem;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.List;

import rx.functions.Func1;

public class SuggestionSearchView extends SearchView {

    /**
     * With no listener set, onQueryChanged makes no request.
     */
    private SuggestionListener mSuggestionListener;
    private SearchService mSearchService;
    private int cyclePosition = 0;
    private boolean isInput = false;
    private String mLastQueryWords;
    private String recommendQuery;
    public SuggestionSearchView(Context context) {
        super(context);
        init();
    }

    public SuggestionSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuggestionSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setSuggestionListener(SuggestionListener listener) {
        mSuggestionListener = listener;
    }

    private void init() {
        mSearchService = ServiceFactory.create(SearchService.class);
    }

    /**
     * Recording the text first makes a later onQueryChanged with this same text return early
     * without a fetch.
     */
    public void setShowQuery(String query) {
        mLastQueryWords = query;
        setQuery(query);
    }

    @Override
    protected void onQueryChanged(String query) {
        super.onQueryChanged(query);
        // Repeated text stops here, after the parent has already handled it.
        if (StringUtil.isEqual(query, mLastQueryWords)) {
            return;
        }
        if (StringUtil.isAllNotEmpty(query) && mSuggestionListener != null) {
            mLastQueryWords = query;
            isInput = true;
            // Each response is reduced to response.items before it reaches the listener.
            mSearchService.fetchSuggestionWordsList(1, 10, query, "jxmars_goods_suggest")
                    .compose(new RemoteTransformer(getContext()))
                    .map(new Func1<SuggestionWordsResponse, List<SuggestionWords>>() {
                        @Override
                        public List<SuggestionWords> call(SuggestionWordsResponse response) {
                            return response.response.items;
                        }
                    })
                    .subscribe(new com.youzan.mobile.remote.rx.subscriber.BaseErrorSubscriber<List<SuggestionWords>>(getContext()) {
                        @Override
                        public void onNext(List<SuggestionWords> result) {
                            // Checked again because the listener may have been cleared while the
                            // request was in flight.
                            if (mSuggestionListener != null) {
                                mSuggestionListener.onSuggestionGet(result);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            // API errors are ignored for suggestions
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        } else {
            // When text empties after typing, the next tag becomes the hint and the index wraps.
            // For example, with 3 tags and cyclePosition 2, tag 2 is shown, then 3 > 2 resets the
            // index to 0. With no tags, isInput stays true.
            if (isInput) {
                if (getTags().size() > 0) {
                    setHint(((TagItem) getTags().get(cyclePosition)).title);
                    if (++cyclePosition > getTags().size() - 1) {
                        cyclePosition = 0;
                    }
                    isInput = false;
                }
            }
            // Null tells the listener there is no suggestion list for the current text.
            if (mSuggestionListener != null) {
                mSuggestionListener.onSuggestionGet(null);
            }
        }
    }

    @Override
    public void btnClean() {
        super.btnClean();
        // Clearing advances the hint whatever isInput is, so each clean shows the next tag.
        if (getTags().size() > 0) {
            setHint(((TagItem) getTags().get(cyclePosition)).title);
            if (++cyclePosition > getTags().size() - 1) {
                cyclePosition = 0;
            }
            isInput = false;
        }
    }

    @Override
    public void setHint(String title) {
        super.setHint(title);
        // Any hint, from the tag rotation or from outside callers, becomes recommendQuery.
        recommendQuery = title;
    }

    public String getRecommendQuery() {
        return recommendQuery;
    }

    public int getCyclePosition() {
        return cyclePosition;
    }

    /**
     * The position must lie within the tag list, because the next rotation reads getTags at this
     * index.
     */
    public void setCyclePosition(int position) {
        this.cyclePosition = position;
    }

    public interface SuggestionListener {
        void onSuggestionGet(@Nullable List<SuggestionWords> dataList);
    }
}
