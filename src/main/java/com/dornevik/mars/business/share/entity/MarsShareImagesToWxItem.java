/*
 * Shares a product's images to a WeChat friend chat. share reads imgeList. With two or more paths
 * it builds an explicit ACTION_SEND_MULTIPLE intent to WeChat's image share screen through
 * shareMultiplePicsToFriend; otherwise it hands the first path to ShareManager as a single
 * picture. The listener hears success as soon as the share is dispatched, and failure when any
 * exception is thrown while building or dispatching it.
 */
package com.dornevik.mars.business.share.entity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dornevik.mars.R;
import com.dornevik.mars.business.share.callback.EmptyShareCallback;
import com.dornevik.mars.business.share.callback.NetworkErrorToastCallback;
import com.dornevik.mars.business.share.callback.AppNotInstalledToastCallback;
import com.dornevik.mars.medium.util.LogUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.youzan.share.ShareManager;
import com.youzan.ovulaovum.model.ShareContentType;
import com.youzan.ovulaovum.model.SharePlatform;
import com.youzan.ovulaovum.model.WeixinShareInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 分享图片到微信好友
 */
public class MarsShareImagesToWxItem extends MarsShareHunterItem {

    public MarsShareImagesToWxItem(int titleRes, int iconRes) {
        super(titleRes, iconRes);
    }

    @Override
    public void share(Activity activity, ShareInfo shareInfo, MarsShareListener listener) {
        try {
            com.youzan.ovulaovum.model.ShareInfo weixinShareInfo = new WeixinShareInfo();
            weixinShareInfo.setActivity(activity);
            weixinShareInfo.setPlatform(SharePlatform.WX_SESSION);
            // Two or more paths take the multi-picture branch, and exactly one path gives a single
            // picture, so [a.jpg] uses a.jpg. An empty or null list also falls to the else branch,
            // where get(0) or the null access throws and the catch reports failure.
            if(shareInfo.imgeList != null && shareInfo.imgeList.size() > 1) { //多张图片以多图方式分享给微信好友
                weixinShareInfo.setContentType(ShareContentType.MULTIPLE_PICS);
                weixinShareInfo.setImagePaths(shareInfo.imgeList);
            } else {
                weixinShareInfo.setContentType(ShareContentType.SINGLE_PIC);
                weixinShareInfo.setLinkUrl(shareInfo.imgeList.get(0));
            }

            weixinShareInfo.setImageResId(R.drawable.app_icon);
            weixinShareInfo.setImageSource(new EmptyShareCallback());
            weixinShareInfo.setParentShare(new NetworkErrorToastCallback());
            weixinShareInfo.setInstallCallback(new AppNotInstalledToastCallback());
            // The chat session scene is set on every path here.
            weixinShareInfo.setScene(SendMessageToWX.Req.WXSceneSession);
            // The multi-picture path does not go through ShareManager, so the callbacks attached
            // above only take effect on the single-picture path; the intent reads the activity and
            // paths back from the share info.
            if(shareInfo.imgeList != null && shareInfo.imgeList.size() > 1) {
                shareMultiplePicsToFriend(weixinShareInfo.getActivity(),weixinShareInfo.getImagePaths(), weixinShareInfo.getText());
            } else {
                ShareManager.INSTANCE.share(weixinShareInfo);
            }
            // Success here means the share was handed off, not that the user completed it.
            listener.onShareSuccess();
        } catch (Exception e) {
            LogUtils.logException("ERROR", e);
            listener.onShareFailed();
        }

    }


    /**
     * Turns each file path into a file Uri, keeping list order, and sends them all in one
     * ACTION_SEND_MULTIPLE intent addressed to the fixed WeChat component, with read permission
     * granted on the Uris. If that component cannot be started, startActivity throws and the
     * caller's catch reports failure.
     */
    public void shareMultiplePicsToFriend(Context mContext, ArrayList<String> imagesFilePath, String content) {
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (int i = 0; i < imagesFilePath.size(); i++) {
            File shareFileDir = new File(imagesFilePath.get(i));
            imageUris.add(Uri.fromFile(shareFileDir));
        }

        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.putExtra("Kdescription", content);
        mContext.startActivity(intent);
    }


}
