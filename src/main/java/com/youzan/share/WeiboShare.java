/*
 * Singleton that shares a bitmap, optionally with text, to Weibo through the Weibo SDK. Each call
 * builds a multi-message and wraps it in a request keyed by the current milliseconds. The request
 * goes straight to the installed client or, when none is installed, together with auth info and
 * any saved token. When that auth path completes, the new token is parsed and saved through
 * ShareConfigStore for the next call.
 */
package com.youzan.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public enum WeiboShare {
    INSTANCE;

    /** 微博分享接口实例 */
    private IWeiboShareAPI mWBApi;

    /**
     * Creates and registers the API. The share methods call it themselves when it was not run.
     */
    void init(Context context, String appId) {
        // Registration must follow creation, because registerApp is called on the handle just
        // made.
        createWeiboApi(context, appId);
        mWBApi.registerApp();
    }

    /**
     * The lazy init uses the stored Weibo app id, so the first share without init also registers
     * the app.
     */
    void shareImageAndText(final Activity activity, Bitmap thumbImage, String text) {
        if (mWBApi == null) {
            init(activity, ShareConfigStore.getWbAppId(activity));
        }

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(thumbImage);
        weiboMessage.mediaObject = imageObject;

        // 2. 初始化微博的分享消息
        TextObject textObject = new TextObject();
        textObject.text = text;
        weiboMessage.textObject = textObject;

        // 3. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // Two requests sent in the same millisecond share this transaction string.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 4. 发送请求，已安装微博客户端时直接发送，否则带授权信息发送
        if (isWeiboInstalled()) {
            // With the client installed, no auth info or token is attached.
            mWBApi.sendRequest(activity, request);
        } else {
            // Without the client, the request carries the app id, a fixed redirect URL and a
            // comma-joined scope list for the SDK's own authorization.
            AuthInfo authInfo = new AuthInfo(activity, ShareConfigStore.getWbAppId(activity),
                    "http://www.sina.com",
                    "email," + "direct_messages_read,"
                            + "direct_messages_write," + "friendships_groups_read,"
                            + "friendships_groups_write," + "statuses_to_me_read,"
                            + "follow_app_official_microblog," + "invitation_write");
            Oauth2AccessToken accessToken = ShareConfigStore.getWbToken(activity);
            // Falls back to an empty token when none has been saved yet.
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            mWBApi.sendRequest(activity, request, authInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException arg0) {
                    // Errors are ignored, and the caller gets no signal that the share failed.
                    return;
                }

                @Override
                public void onComplete(Bundle bundle) {
                    // Only a completed auth updates the saved token, and it replaces any earlier
                    // one.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    ShareConfigStore.saveWbToken(activity, newToken);
                }

                @Override
                public void onCancel() {
                    // Cancelling leaves the saved token as it was.
                    return;
                }
            });
        }
    }

    /**
     * Same flow as shareImageAndText, but the message has no text object.
     */
    void shareImage(final Activity activity, Bitmap thumbImage) {
        if (mWBApi == null) {
            init(activity, ShareConfigStore.getWbAppId(activity));
        }

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(thumbImage);
        weiboMessage.mediaObject = imageObject;

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        if (isWeiboInstalled()) {
            // A direct send to the installed client, with no token involved.
            mWBApi.sendRequest(activity, request);
        } else {
            AuthInfo authInfo = new AuthInfo(activity, ShareConfigStore.getWbAppId(activity),
                    "http://www.sina.com",
                    "email," + "direct_messages_read,"
                            + "direct_messages_write," + "friendships_groups_read,"
                            + "friendships_groups_write," + "statuses_to_me_read,"
                            + "follow_app_official_microblog," + "invitation_write");
            // Reads the token saved by an earlier completed auth, if any.
            Oauth2AccessToken accessToken = ShareConfigStore.getWbToken(activity);
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            mWBApi.sendRequest(activity, request, authInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException arg0) {
                    return;
                }

                @Override
                public void onComplete(Bundle bundle) {
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    // Saves the refreshed token so later shares without the client can reuse it.
                    ShareConfigStore.saveWbToken(activity, newToken);
                }

                @Override
                public void onCancel() {
                    return;
                }
            });
        }
    }

    private void createWeiboApi(Context context, String appId) {
        mWBApi = WeiboShareSDK.createWeiboAPI(context, appId);
    }

    /**
     * Requires mWBApi to exist. Both share methods call this only after their lazy init.
     */
    private boolean isWeiboInstalled() {
        return mWBApi.isWeiboAppInstalled();
    }
}
