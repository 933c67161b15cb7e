/*
 * Shares a link after trying to shorten it. share reports onShareFailed for a null ShareInfo or a
 * link that StringUtil.isAllNotEmpty refuses; otherwise it asks AppApi.fetchShortUrl for a short
 * form and hands the chosen link to the subclass's toShare. Both callbacks end in onShareSuccess,
 * so a failed shortening still counts as a successful share.
 */
package com.dornevik.mars.business.share.entity;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.mcxiaoke.next.task.Failure;
import com.mcxiaoke.next.task.Success;
import com.dornevik.mars.medium.account.AppApi;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.StringUtil;

public abstract class ShortUrlShareItem extends MarsShareHunterItem {

    public ShortUrlShareItem(int logoID, int channelID) {
        super(logoID, channelID);
    }

    @Override
    public void share(final Activity activity, final ShareInfo shareInfo, final MarsShareListener marsShareListener) {
        if (shareInfo == null || !StringUtil.isAllNotEmpty(shareInfo.link)) {
            marsShareListener.onShareFailed();
            return;
        }
        AppApi.fetchShortUrl(activity, shareInfo.link, new Success<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response, Bundle bundle) {
                String link = shareInfo.link;
                // A response that is null or lacks short_url keeps the original link.
                if (response != null && response.has("short_url")) {
                    link = response.get("short_url").getAsString();
                }

                toShare(activity, shareInfo, link);
                marsShareListener.onShareSuccess();
            }
        }, new Failure() {
            @Override
            public void onFailure(Throwable e, Bundle bundle) {
                LogUtils.logException("ERROR", e);

                // fall back to sharing the original link
                toShare(activity, shareInfo, shareInfo.link);
                marsShareListener.onShareSuccess();
            }
        });
    }

    /**
     * Does the channel-specific share, called once per share from whichever callback fires.
     */
    protected abstract void toShare(Activity activity, ShareInfo shareInfo, String link);
}
