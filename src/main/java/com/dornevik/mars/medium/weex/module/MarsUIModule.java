/*
 * Lets a Weex script set the status bar text colour of its host Activity through ImmersionBar. A
 * darkMode of 1 selects light text, and any other value selects dark text. The instance's context
 * is cast to Activity, so the page must be hosted by one.
 */
package com.dornevik.mars.medium.weex.module;

import android.app.Activity;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.youzan.mobile.immersionbar.ImmersionBar;

public class MarsUIModule extends WXModule {

    @JSMethod
    public void setStatusBarStyle(int darkMode){
        if (darkMode == 1){
            ImmersionBar.of((Activity) mWXSDKInstance.getContext())
                    .setDarkFont(false)
                    .apply();
        }else {
            ImmersionBar.of((Activity) mWXSDKInstance.getContext())
                    .setDarkFont(true)
                    .apply();
        }

    }
}
