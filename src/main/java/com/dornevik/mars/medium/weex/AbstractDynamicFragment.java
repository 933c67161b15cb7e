package com.dornevik.mars.medium.weex;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.youzan.weex.WeexMessageListener;
import com.youzan.weex.WeexPageContainer;

/**
 * A tab whose content is a dynamic (Weex) page. Subclasses set {@link #url} in
 * {@link #initData()}; when that page fails to render, {@link #fallbackUrl} (if set) is rendered
 * instead. A search bar above the page is hidden until {@link SearchLayout#init()}.
 */
public abstract class AbstractDynamicFragment extends BaseFragment {

    protected String url;
    protected String fallbackUrl;
    protected SearchLayout searchLayout;
    private FrameLayout pageContainerView;
    private WeexPageContainer pageContainer;
    private boolean fallbackRendered;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        searchLayout = new SearchLayout(getActivity());
        searchLayout.setVisibility(View.GONE);
        root.addView(searchLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        pageContainerView = new FrameLayout(getActivity());
        root.addView(pageContainerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initViews(view);
        initListeners();
        initSearchBar();
        render(url);
    }

    /** Sets {@link #url} (and optionally {@link #fallbackUrl}). */
    protected void initData() {
    }

    protected void initViews(View view) {
    }

    protected void initListeners() {
    }

    protected void initSearchBar() {
    }

    /** Tabs that track under their own name override this; by default the page has none. */
    @Override
    public String getPageName() {
        return "";
    }

    public void setSearchLayoutVisibility(int visibility) {
        if (searchLayout != null) {
            searchLayout.setVisibility(visibility);
        }
    }

    private void render(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl) || getActivity() == null) {
            return;
        }
        if (pageContainer != null) {
            pageContainer.onDestroy();
        }
        pageContainer = new WeexPageContainer(getActivity(), "mars", new WeexMessageListener() {
            @Override
            public void onMessage(String message) {
                LogUtils.logDebug(TAG, "render %s", message);
            }

            @Override
            public void onMessageWithCode(String msg, int errorCode) {
            }

            @Override
            public void onMessageWithDetail(String detail, int errorCode, String operation) {
                LogUtils.logError(TAG, "%s %d %s", detail, errorCode, operation);
                if (!fallbackRendered && !TextUtils.isEmpty(fallbackUrl)) {
                    fallbackRendered = true;
                    render(fallbackUrl);
                }
            }

            @Override
            public void onWarning(String message) {
            }

            @Override
            public void onViewMessage(View view, String message) {
                pageContainerView.removeAllViews();
                pageContainerView.addView(view);
            }
        });
        pageContainer.render(pageUrl, null, getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageContainer != null) {
            pageContainer.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageContainer != null) {
            pageContainer.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageContainer != null) {
            pageContainer.onDestroy();
        }
    }

    /**
     * The search bar above the page: a search hint box.
     */
    public static class SearchLayout extends LinearLayout {

        public SearchLayout(Context context) {
            this(context, null);
        }

        public SearchLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            setGravity(Gravity.CENTER_VERTICAL);
            int padding = ResourceUtil.dpToPx(10.0);
            setPadding(padding, padding, padding, padding);
            TextView hint = new TextView(context);
            hint.setText(R.string.search);
            addView(hint);
        }

        /** Shows the search bar. */
        public void init() {
            setVisibility(VISIBLE);
        }
    }
}
