/*
 * Shows the user center as a Weex page whose address is set in initData. On each resume it hides
 * the search bar, and it gives the screen a transparent status bar with dark icons.
 */
package com.dornevik.mars.business.user;

import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.weex.AbstractDynamicFragment;
import com.youzan.mobile.immersionbar.ImmersionBar;

public class UserWeexFragment extends AbstractDynamicFragment {

    @Override
    protected void initData() {
        String envURL = "https://weex.mall.example/mobile";
        // The address joins the host string, a slash and mars-weex/user.html.
        url = envURL + "/" + "mars-weex/user.html";

    }

    @Override
    public void onResume() {
        super.onResume();
        setSearchLayoutVisibility(View.GONE);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .transparentStatusBar().statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public String getPageName() {
        // Returns the fixed page name uc.
        return "uc";
    }

}
