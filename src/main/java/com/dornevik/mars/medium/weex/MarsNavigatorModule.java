package com.dornevik.mars.medium.weex;

import com.dornevik.mars.business.search.ui.SearchNavigationFragment_;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

/**
 * Navigation from Weex pages (and native menus) to native screens.
 */
public class MarsNavigatorModule extends WXModule {

    /**
     * Opens the search entry page. A callback, when given, hears that it was opened.
     */
    public static void toSearch(JSCallback callback) {
        SearchNavigationFragment_.builder().build().showAsActivity();
        if (callback != null) {
            HashMap<String, String> result = new HashMap<>();
            result.put("code", "0");
            callback.invoke(result);
        }
    }
}
