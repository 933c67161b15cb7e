/*
 * Loads a page from the url argument in the inherited web view, with a top bar holding a back icon
 * and a search button. GoodsListWebFragment_ fills url, title and hideSearchView before onCreate,
 * binds the views and wires their clicks, then calls refreshTopBar.
 */
package com.dornevik.mars.business.webpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.search.ui.SearchActivity_;
import com.dornevik.mars.medium.browser.fragment.WebViewFragment;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ViewUtils;

public class GoodsListWebFragment extends WebViewFragment {

    View topView;

    TextView searchButton;

    View backIcon;

    String url;

    String title;

    boolean hideSearchView = false;

    void refreshTopBar() {
        // When hideSearchView is true the whole top bar is hidden and nothing else changes;
        // otherwise title replaces the search button's text only if it is non-empty, so the
        // layout's own text stays.
        ViewUtils.setViewsVisible(hideSearchView == false, topView);

        if (hideSearchView == false) {
            backIcon.setVisibility(View.VISIBLE);
            if (StringUtil.isAllNotEmpty(title)) {
                searchButton.setText(title);
            }
        }
    }

    void finishPage() {
        getActivity().finish();
    }

    void openSearch() {
        SearchActivity_.intent(getActivity()).start();
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // url is copied from the fragment arguments before this method runs; if the url argument
        // was never supplied it is still null here.
        setOriginUrl(url);

        //do not force release browser
        setAutoReleaseWebView(false);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_goods_list_web, null);
    }

    @Override
    public String getPageName() {
        return "GoodsListWebFragment";
    }
}
