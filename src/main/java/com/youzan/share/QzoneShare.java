/*
 * Singleton wrapper that sends Qzone shares through the Tencent SDK and relays the SDK callbacks
 * to a ShareHandler. Like the QQ wrapper, it keeps its own SDK object, made by init or lazily from
 * the QQ app id in ShareConfigStore. Each call packs title, summary, target URL and an image list
 * into a Bundle and sends it with a new listener for that request.
 */
package com.youzan.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

enum QzoneShare {
    INSTANCE;

    /**
     * Separate from the instance held by QqShare. Both are built from the same QQ app id when
     * created lazily.
     */
    private Tencent mTencent;

    void init(Context context, String appId) {
        createTencent(context, appId);
    }

    void shareToQzone(Activity activity, int newsType, String title, String desc, String targetUrl, ArrayList<String>
        iconUrls, ShareHandler handler) {
        if (mTencent == null) {
            createTencent(activity, ShareConfigStore.getQqAppId(activity));
        }

        final Bundle params = new Bundle();
        params.putInt("req_type", newsType);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", targetUrl);
        // Images go as a string list under the image key, unlike the single string that the QQ
        // share sends.
        params.putStringArrayList("imageUrl", iconUrls);
        mTencent.shareToQzone(activity, params, new QzoneListener(handler));
    }

    /**
     * Builds and sends the same Bundle as shareToQzone.
     */
    void shareToQzoneAlt(Activity activity, int newsType, String title, String desc, String targetUrl,
        ArrayList<String> iconUrls, ShareHandler handler) {
        if (mTencent == null) {
            createTencent(activity, ShareConfigStore.getQqAppId(activity));
        }

        final Bundle params = new Bundle();
        params.putInt("req_type", newsType);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", targetUrl);
        params.putStringArrayList("imageUrl", iconUrls);
        mTencent.shareToQzone(activity, params, new QzoneListener(handler));
    }

    private void createTencent(Context context, String appId) {
        mTencent = Tencent.createInstance(appId, context);
    }

    /**
     * Maps completion to onShare, cancel to onCancel and SDK errors to onQqAuth. A null handler
     * throws when the first callback arrives.
     */
    private class QzoneListener implements IUiListener {

        private ShareHandler listener;

        public QzoneListener(ShareHandler listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(Object response) {
            listener.onShare(response);
        }

        @Override
        public void onCancel() {
            listener.onCancel();
        }

        @Override
        public void onError(UiError uiError) {
            listener.onQqAuth(uiError);
        }
    }
}
