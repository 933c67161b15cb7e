/*
 * Dynamic-page fragment that points the inherited url at a fixed page, hides the search layout on
 * every resume, reports "cps" as its page name and sets a transparent status bar with dark
 * status-bar font.
 */
package com.dornevik.mars.business.cps;

import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.weex.AbstractDynamicFragment;
import com.youzan.mobile.immersionbar.ImmersionBar;

public class CpsFragment extends AbstractDynamicFragment {
    @Override
    protected void initData() {
        // Sets the inherited url to a fixed page address.
        url = "https://weex.example/mobile/mars-weex/buy-save.html";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set after super.onResume(), so the search layout is hidden again each time the fragment
        // comes back, after the base class's resume work.
        setSearchLayoutVisibility(View.GONE);
    }

    @Override
    public String getPageName() {
        return "cps";
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
    }
}
