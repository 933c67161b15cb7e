package com.dornevik.mars.business.user;

import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.weex.AbstractDynamicFragment;
import com.youzan.mobile.immersionbar.m;

public class UserWeexFragment extends AbstractDynamicFragment {

    @Override
    protected void initData() {
        String envURL = "https://weex.mall.example/mobile";
        url = envURL + "/" + "mars-weex/user.html";

    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, so the search layout stays hidden when returning to this page.
        setSearchLayoutVisibility(View.GONE);
    }

    @Override
    public void initImmersionBar() {
        m.a(this)
                .a().a(R.color.transparent)
                .a(true)
                .b();
    }

    @Override
    public String getPageName() {
        return "uc";
    }

}
