/*
 * Process-wide map from string keys to share info, used to recover share data for a key later.
 */
package com.dornevik.mars.business.share;

import com.dornevik.mars.business.share.entity.ShareInfo;
import com.dornevik.mars.medium.util.StringUtil;

import java.util.HashMap;

public class ShareInfoCache {
    private static ShareInfoCache instance = new ShareInfoCache();

    private HashMap<String, ShareInfo> shareInfoMap = new HashMap<>();

    public static ShareInfoCache getInstance() {
        return instance;
    }

    public void put(String key, ShareInfo shareInfo) {
        // Null info, an empty link or an empty key are dropped silently, so a later get for that
        // key returns null.
        if (shareInfo == null || !StringUtil.isAllNotEmpty(shareInfo.link) || !StringUtil.isAllNotEmpty(key)) {
            return;
        }
        // The map is cleared wholesale rather than evicted one entry at a time. With 1001 entries
        // the next put empties it first, so its size never exceeds 1001.
        if (shareInfoMap.size() > 1000) {
            shareInfoMap.clear();
        }
        shareInfoMap.put(key, shareInfo);
    }

    public ShareInfo get(String key) {
        return shareInfoMap.get(key);
    }

    public void clear() {
        shareInfoMap.clear();
    }
}
