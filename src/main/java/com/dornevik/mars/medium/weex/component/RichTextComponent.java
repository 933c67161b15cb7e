/*
 * Renders the html property in a WebView and reports the rendered content height back to the page.
 * Each time a new picture is drawn, the current height goes out as a loaded event whose
 * contentHeight entry holds it.
 */
package com.dornevik.mars.medium.weex.component;

import android.content.Context;
import android.graphics.Picture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;

public class RichTextComponent extends WXComponent<WebView> {
    public RichTextComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public RichTextComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    protected WebView initComponentHostView(@NonNull Context context) {
        return new WebView(context);
    }

    @WXComponentProp(name = "html")
    public void setContent(String content){
        getHostView().getSettings().setJavaScriptEnabled(true);
        getHostView().getSettings().setDomStorageEnabled(true);
        // A null base URL and null history URL are given, and the content is interpreted as UTF-8
        // text/html.
        getHostView().loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        // Setting html again replaces this listener rather than adding another one. Because it
        // runs on every new picture, the page can receive several loaded events for one piece of
        // content as its height settles.
        getHostView().setPictureListener(new WebView.PictureListener() {
            @Override
            public void onNewPicture(WebView view, @Nullable Picture picture) {
                int height = view.getContentHeight();
                heightChange(height);
            }
        });
    }

    public void heightChange(int height) {
        HashMap<String, Object> markMap = new HashMap<>();
        markMap.put("contentHeight", height);
        fireEvent("loaded", markMap);
    }
}
