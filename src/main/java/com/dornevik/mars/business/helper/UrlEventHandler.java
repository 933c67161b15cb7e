/*
 * Reads a URL and, when its host is "event" and its action query parameter is "refresh", posts a
 * WebRefreshEvent on the event bus with the pageName parameter. Other URLs are ignored. Any
 * exception during parsing or posting is logged rather than thrown.
 */
package com.dornevik.mars.business.helper;

import android.net.Uri;

import com.dornevik.mars.medium.event.WebRefreshEvent;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.StringUtil;

public class UrlEventHandler {

    /**
     * 处理页面之间的事件传递
     */
    public static final void handleEventUrl(String url) {

        if (StringUtil.isAllNotEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (uri == null) return;
                // The host alone routes the URL: a URI with host event, action=refresh and
                // pageName=home posts an event for home.
                String authority = uri.getHost();
                if (StringUtil.isEqual(authority, "event")) {
                    dispatchRefreshEvent(uri);
                }
            } catch (Exception e) {
                LogUtils.logException("ERROR", e);
            }
        }
    }

    private static final void dispatchRefreshEvent(Uri uri) {
        String action = uri.getQueryParameter("action");
        if (StringUtil.isEqual(action, "refresh")) {
            String payloadUrl = uri.getQueryParameter("pageName");
            // The event is posted only when StringUtil.isAllNotEmpty returns true for pageName.
            if (StringUtil.isAllNotEmpty(payloadUrl)) {
                EventBusUtils.post(new WebRefreshEvent(payloadUrl));
            }
        }
    }
}
