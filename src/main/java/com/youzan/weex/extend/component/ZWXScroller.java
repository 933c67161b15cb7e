package com.youzan.weex.extend.component;

import android.content.Context;
import android.widget.ScrollView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The Weex "scroller" component: a vertically scrolling container.
 */
public class ZWXScroller extends WXVContainer<ScrollView> {

    public ZWXScroller(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        super(instance, parent, data);
    }

    @Override
    protected ScrollView initComponentHostView(Context context) {
        return new ScrollView(context);
    }

    /**
     * Creates the scroller for its registration holder.
     */
    public static class ScrollerHolder implements ComponentCreator {
        @Override
        public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
            return new ZWXScroller(instance, parent, data);
        }
    }
}
