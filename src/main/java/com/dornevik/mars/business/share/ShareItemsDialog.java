/*
 * Chooses the WeChat targets shown by the ShareDialog base class from the "shareToItems" array in
 * the params JSON.
 */
package com.dornevik.mars.business.share;

import android.app.Activity;

import com.dornevik.hunterview.HunterItem;
import com.dornevik.mars.R;
import com.dornevik.mars.business.share.entity.MarsShareToWxItem;
import com.dornevik.mars.business.share.entity.MarsShareWxGrouponAppItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareItemsDialog extends ShareDialog {

    public ShareItemsDialog(Activity activity, JSONObject params) {
        super(activity, params);
    }

    public ShareItemsDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected List<HunterItem> getShareItems() {
        List<HunterItem> items = new ArrayList<>();
        // When params is null or has no such array, the else branch falls back to a single WeChat
        // friend item.
        JSONArray shareToItemsArray = null != params ? params.optJSONArray("shareToItems") : null;
        if (null != shareToItemsArray) {
            for (int i = 0; i < shareToItemsArray.length(); i++) {
                // optInt returns 0 for entries that are not numbers, so those entries, like other
                // unknown codes, add nothing. Repeated codes add repeated items, and an empty
                // array yields an empty list.
                int type = shareToItemsArray.optInt(i);

                // 1: WeChat friend, 2: WeChat timeline
                if (1 == type) {
                    items.add(new MarsShareToWxItem(R.string.wechat_friend, R.drawable.ic_new_wx));
                } else if (2 == type) {
                    items.add(new MarsShareWxGrouponAppItem(R.string.wechat_timeline, R.drawable.ic_new_wxt));
                }
            }
        } else {
            items.add(new MarsShareToWxItem(R.string.wechat_friend, R.drawable.ic_new_wx));
        }
        return items;
    }

    @Override
    protected void onShareDone() {
        super.onShareDone();
    }
}
