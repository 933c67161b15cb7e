package com.youzan.weex.extend.component;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The Weex "yz-pager" component: a paging container.
 */
public class ZViewPager extends WXVContainer<ViewPager> {

    public ZViewPager(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        super(instance, parent, data);
    }

    @Override
    protected ViewPager initComponentHostView(Context context) {
        return new ViewPager(context);
    }
}
