/*
 * Weex page for the category menu, with the search bar hidden and a transparent status bar with
 * dark icons. The "data" argument passed by the hosting activity is stored as the base's
 * fallbackUrl.
 */
package com.dornevik.mars.business.handpick.category;

import android.os.Bundle;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.weex.AbstractDynamicFragment;
import com.youzan.mobile.immersionbar.ImmersionBar;

public class CategoryFragment extends AbstractDynamicFragment {

    @Override
    protected void initData() {
        url = "https://weex.youzan.com/mobile/mars-weex/shouye_menu.html";
    }

    @Override
    protected void initListeners() {
        Bundle args = getArguments();
        // Without arguments, fallbackUrl is left unchanged.
        if (args == null) {
            return;
        }
        fallbackUrl = args.getString("data");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, not once, so the search layout stays hidden after returning to
        // this page.
        setSearchLayoutVisibility(View.GONE);
    }

    @Override
    protected void initSearchBar() {
        searchLayout.init();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).transparentStatusBar().keyboardEnable(true).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
    }

}
