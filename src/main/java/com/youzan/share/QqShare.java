/*
 * Singleton wrapper around the Tencent SDK object that sends QQ share requests and turns the SDK
 * callbacks into ShareHandler calls. The SDK object comes from init or, lazily, from any share
 * method, which then uses the QQ app id held by ShareConfigStore. Each share method packs its
 * arguments into a Bundle under the SDK's key names. It then hands that Bundle to shareToQQ
 * together with a new listener for that single request.
 */
package com.youzan.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

enum QqShare {
    INSTANCE;

    /**
     * Shared by all three share methods and replaced each time createTencent runs, so a second
     * init swaps the app id for later shares.
     */
    private Tencent mTencent;

    void init(Context context, String appId) {
        createTencent(context, appId);
    }

    void shareToQq(Activity activity, int newsType, String title, String desc, String targetUrl, String iconUrl,

                   ShareHandler handler) {
        // The lazy path reads the app id from ShareConfigStore, so it needs a value stored there
        // when init was never called.
        if (mTencent == null) {
            createTencent(activity, ShareConfigStore.getQqAppId(activity));
        }

        final Bundle params = new Bundle();
        params.putInt("req_type", newsType);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", iconUrl);
        params.putInt("cflag", 2);

        mTencent.shareToQQ(activity, params, new QqListener(handler));
    }

    /**
     * Builds the same Bundle as shareToQq and sends it the same way.
     */
    void shareToQqAlt(Activity activity, int newsType, String title, String desc, String targetUrl, String iconUrl,
        ShareHandler handler) {
        if (mTencent == null) {
            createTencent(activity, ShareConfigStore.getQqAppId(activity));
        }

        final Bundle params = new Bundle();
        params.putInt("req_type", newsType);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", iconUrl);
        params.putInt("cflag", 2);

        mTencent.shareToQQ(activity, params, new QqListener(handler));
    }

    void shareLocalImageToQq(Activity activity, String localImageUrl, ShareHandler handler) {
        if (mTencent == null) {
            createTencent(activity, ShareConfigStore.getQqAppId(activity));
        }

        final Bundle params = new Bundle();
        params.putString("imageLocalUrl", localImageUrl);
        // The request type is fixed at 5 here, while the other methods take it from the caller.
        params.putInt("req_type", 5);
        mTencent.shareToQQ(activity, params, new QqListener(handler));
    }

    private void createTencent(Context context, String appId) {
        mTencent = Tencent.createInstance(appId, context);
    }

    /**
     * Forwards each SDK outcome to the handler: completion goes to onShare with the raw response,
     * cancel goes to onCancel, and errors go to onQqAuth.
     */
    private class QqListener implements IUiListener {

        private ShareHandler listener;

        /**
         * The handler is used without a null check, so a null handler throws on the first
         * callback.
         */
        public QqListener(ShareHandler listener) {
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
