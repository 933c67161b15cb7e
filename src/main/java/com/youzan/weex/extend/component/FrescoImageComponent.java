package com.youzan.weex.extend.component;

import android.content.Context;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The Weex "image" component: an EnYzImageView loaded through the registered image adapter.
 */
public class FrescoImageComponent extends WXComponent<EnYzImageView> {

    public FrescoImageComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        super(instance, parent, data);
    }

    @Override
    protected EnYzImageView initComponentHostView(Context context) {
        return new EnYzImageView(context);
    }

    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        if (WXSDKEngine.getInitConfig() != null && WXSDKEngine.getInitConfig().getImgAdapter() != null) {
            WXSDKEngine.getInitConfig().getImgAdapter().setImage(src, getHostView(), WXImageQuality.AUTO,
                    new WXImageStrategy());
        }
    }
}
