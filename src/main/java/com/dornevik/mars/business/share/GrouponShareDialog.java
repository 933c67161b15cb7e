/*
 * Share dialog variant that picks its item list from the source string. Before sharing, it falls
 * back to cached share info keyed by the MD5 of that source, and incomplete info turns a tap into
 * the error path.
 */
package com.dornevik.mars.business.share;

import android.app.Activity;

import com.dornevik.hunterview.HunterItem;
import com.dornevik.mars.business.share.entity.ShareInfo;
import com.dornevik.mars.medium.util.Md5Utils;
import com.dornevik.mars.medium.util.StringUtil;

import java.util.List;

public class GrouponShareDialog extends ShareDialog {
    public GrouponShareDialog(Activity activity, String source) {
        super(activity, source);
    }

    @Override
    protected List<HunterItem> getShareItems() {
        // Runs from the base constructor, and source is assigned before that call. For example
        // "groupon_choice_app" yields the default list and "groupon_detail" the groupon list.
        if (source.contains("groupon")) {
            if (source.contains("choice_app")) {
                return ShareItemFactory.defaultItems();
            } else {
                return ShareItemFactory.grouponItems();
            }
        } else {
            return ShareItemFactory.defaultItems();
        }
    }

    @Override
    protected void onItemSelected(HunterItem item) {
        // The key must match the one used with ShareInfoCache.put for this source, or the lookup
        // returns null and the tap fails.
        if (shareInfo == null) {
            shareInfo = ShareInfoCache.getInstance().get(Md5Utils.md5(source));
        }

        if (!isShareInfoValid(shareInfo)) {
            onShareError();
            return;
        }
        super.onItemSelected(item);
    }

    private boolean isShareInfoValid(ShareInfo shareInfo) {
        return shareInfo != null && StringUtil.isAllNotEmpty(shareInfo.title, shareInfo.link, shareInfo.imgUrl);
    }
}
