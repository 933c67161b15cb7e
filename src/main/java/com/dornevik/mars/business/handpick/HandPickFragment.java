/*
 * Dynamic page fragment that points its base at a fixed home-page Weex address and reports the
 * page name "home".
 */
package com.dornevik.mars.business.handpick;

import com.dornevik.mars.medium.weex.AbstractDynamicFragment;

public class HandPickFragment extends AbstractDynamicFragment {

    @Override
    protected void initData() {
        url = "https://weex.youzan.com/mobile/mars-weex/shouye.html";
    }

    @Override
    public String getPageName() {
        return "home";
    }
}
