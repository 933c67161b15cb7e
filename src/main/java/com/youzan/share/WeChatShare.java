/*
 * Singleton that sends WeChat shares either through the WeChat open SDK or by starting WeChat's
 * own share screens with explicit intents. The SDK paths build a media message, wrap it in a
 * request tagged with a generated transaction string, send it, and return that string. A caller
 * can store the ShareInfo under that string and look it up when the SDK reports back. The SDK
 * handle comes from init or is made lazily from the stored app id. The intent paths never touch
 * it, and startActivity throws when the named WeChat activity is absent.
 */
package com.youzan.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youzan.ovulaovum.model.ShareInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 微信分享操作类
 */
public enum WeChatShare {
    INSTANCE;

    /**
     * Shared by the image, webpage and mini-program methods, and replaced whenever createWXApi
     * runs.
     */
    private IWXAPI mWXApi;

    /**
     * 以 transaction 为键存储的分享记录。
     */
    private HashMap<String, ShareInfo> mShareRecord = new HashMap<>();

    /**
     * Returns null when nothing was stored under the transaction. No method here removes entries.
     */
    @Nullable
    public ShareInfo getShareRecord(String transaction) {
        return mShareRecord.get(transaction);
    }

    /**
     * A second put with the same transaction replaces the earlier record.
     */
    void putShareRecord(String transaction, ShareInfo shareInfo) {
        mShareRecord.put(transaction, shareInfo);
    }

    void init(Context context, String wxAppId) {
        createWXApi(context, wxAppId);
    }

    /**
     * Sends the full bitmap as the image and a 150x150 copy as the thumbnail. thumbImg must be
     * non-null, because createScaledBitmap is called on it.
     */
    String shareImageToWeChat(Context ctx, int scene, Bitmap thumbImg) {

        if (mWXApi == null) {
            createWXApi(ctx, ShareConfigStore.getWxAppId(ctx));
        }

        WXImageObject imgObj = new WXImageObject();
        // The full image bytes are taken first, because the source bitmap may be recycled a few
        // lines later.
        imgObj.imageData = ShareUtils.bitmapToBytes(thumbImg);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap finalThumb = Bitmap.createScaledBitmap(thumbImg, 150, 150, true);
        // createScaledBitmap may return the source itself when no scaling is needed
        if (finalThumb != thumbImg) {
            // When a scaled copy was made, the caller's bitmap is unusable after this call.
            thumbImg.recycle();
        }

        msg.thumbData = ShareUtils.bitmapToBytes(finalThumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateTransaction("img");
        req.message = msg;
        req.scene = scene;

        mWXApi.sendReq(req);

        return req.transaction;
    }

    /**
     * The thumbnail bytes are the bitmap exactly as given, with no rescaling. A null bitmap sends
     * an empty thumbnail.
     */
    String shareWebpageToWeChat(Context ctx, int scene, String url, String title, String desc, Bitmap thumbImg) {

        if (mWXApi == null) {
            createWXApi(ctx, ShareConfigStore.getWxAppId(ctx));
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        msg.thumbData = ShareUtils.bitmapToBytes(thumbImg);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateTransaction("webpage");
        req.message = msg;
        req.scene = scene;

        mWXApi.sendReq(req);

        return req.transaction;
    }

    /**
     * Skips the SDK and opens WeChat's share-image screen with a file URI built from the path. No
     * transaction is made, so nothing can be recorded for this share.
     */
    void shareImageViaIntent(Context ctx, String imgUrl, String title) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgUrl)));
        intent.putExtra("Kdescription", title);

        ctx.startActivity(intent);
    }

    /**
     * Always targets the chat scene, whatever scene the caller wants. The url is the fallback page
     * for clients that cannot open mini programs.
     */
    String shareMiniProgram(Context ctx, String url, String title, String desc, String ghId, String path, Bitmap thumbImage) {
        if (mWXApi == null) {
            createWXApi(ctx, ShareConfigStore.getWxAppId(ctx));
        }

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl= url; // 兼容低版本的网页链接
        miniProgramObj.userName = ghId; // 小程序原始ID
        miniProgramObj.path = path; // 小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title; // 小程序消息title
        msg.description = desc; // 小程序消息desc
        msg.thumbData = ShareUtils.bitmapToBytes(thumbImage); // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateTransaction("wxminapp");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        mWXApi.sendReq(req);

        return req.transaction;
    }

    void shareSinglePictureToTimeline(Context ctx, String picPath, String title) {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.parse("file:///" + picPath));
        Log.d("Share", "single picPath: " + picPath);

        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uris);
        intent.putExtra("Kdescription", title);

        ctx.startActivity(intent);
    }

    /**
     * Same as the single-picture path, but it adds a URI for each path in order. An empty list
     * throws at the log line, which reads the first entry.
     */
    void shareMultiPicturesToTimeline(Context ctx, ArrayList<String> picPaths, String title) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < picPaths.size(); i++) {
            uris.add(Uri.parse("file:///" + picPaths.get(i)));
        }
        Log.d("Share", "multi picPath: " + picPaths.get(0));

        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("image/*");
        intent.putExtra("Kdescription", title);

        ctx.startActivity(intent);
    }

    private void createWXApi(Context ctx, String wxAppId) {
        mWXApi = WXAPIFactory.createWXAPI(ctx, wxAppId);
    }

    /**
     * Returns the type prefix followed by the millisecond clock, or the clock alone when the type
     * is null. Two calls of the same type in one millisecond produce the same string, and the
     * record map then keeps only the later ShareInfo.
     */
    private String generateTransaction(@Nullable String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return type + System.currentTimeMillis();
    }

}
