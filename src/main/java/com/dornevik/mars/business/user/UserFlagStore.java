/*
 * Keeps a process-wide map from a kdtId to a boolean flag, reached through a lazily created
 * singleton. Each write posts a FollowChangedEvent for that id on the event bus, and clear empties
 * the map without posting anything.
 */
package com.dornevik.mars.business.user;

import com.dornevik.mars.business.found.follow.FollowChangedEvent;
import com.dornevik.mars.medium.util.EventBusUtils;

import java.util.HashMap;

/**
 * 用户个人相关业务状态
 *
 */
public class UserFlagStore {

    private HashMap<Long, Boolean> flags;

    /**
     * 单实例
     */
    private static UserFlagStore instance;

    public UserFlagStore() {
        flags = new HashMap<>();
    }

    public static synchronized UserFlagStore getInstance() {
        if (instance == null) {
            instance = new UserFlagStore();
        }
        return instance;
    }

    public synchronized void setFlag(long kdtId, boolean value) {
        flags.put(kdtId, value);
        // 更新下关注状态
        EventBusUtils.post(new FollowChangedEvent(kdtId));
    }

    public boolean hasFlag(long kdtId) {
        return flags.containsKey(kdtId);
    }

    /**
     * Ids never set yield false instead of unboxing a null, so only hasFlag tells an unset id from
     * one set to false.
     */
    public synchronized boolean getFlag(long kdtId) {
        if (flags.containsKey(kdtId)) {
            return flags.get(kdtId);
        } else {
            return false;
        }
    }

    public synchronized void clear() {
        flags.clear();
    }

}
