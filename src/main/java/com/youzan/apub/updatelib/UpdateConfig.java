/*
 * Holds one process-wide set of update options. The silent-update switches are read from and
 * written to SharedPrefs, while the notification icon and force flag are kept only in memory.
 * Every prefs method creates the SharedPrefs on first use from the context it is given, so any of
 * them can be called first.
 */
package com.youzan.apub.updatelib;

import android.content.Context;
import android.support.annotation.DrawableRes;

import com.youzan.apub.updatelib.storage.NotificationSettings;
import com.youzan.apub.updatelib.storage.SharedPrefs;

/**
 * 提供一些模块配置
 */
public class UpdateConfig {
    //通知栏图标资源id
    private int iconRes = R.mipmap.ic_launcher;
    /**
     * Kept only in memory, so it falls back to false when the process restarts.
     */
    private boolean forceUpdate = false;

    private UpdateConfig() {
    }

    private static class InstanceHolder {
        private static UpdateConfig INSTANCE = new UpdateConfig();
    }

    public static UpdateConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private UpdateConfig instance = getInstance();

    /**
     * prefs 实例实际进程内只存在一份
     */
    private SharedPrefs prefs;

    /**
     * 检查静默更新开关，以确认是否开启静默更新,
     * @return true 可以通过，false 否
     */
    public boolean isSilentUpdateEnabled(Context context) {
        // Silent update needs all three: the stored state switch (true when never written), the
        // support switch (false when never written), and enabled notifications. Any one false
        // makes the result false.
        if (prefs == null) {
            prefs = new SharedPrefs(context);
        }

        boolean buildSupport = prefs.getBoolean("key_silent_update_state", true);
        return buildSupport
                && isSilentUpdateSupported(context)
                && NotificationSettings.isNotificationEnabled(context);
    }

    /**
     * 检查本地配置项 isSilentUpdate 开关，是否开启静默更新,
     * @return true 可以通过，false 否
     */
    public boolean isSilentUpdateSupported(Context context) {
        if (prefs == null) {
            prefs = new SharedPrefs(context);
        }
        return prefs.getBoolean("key_support_silent_update", false);
    }

    /**
     * 设置是否开启静默更新,
     * @param isSilentUpdate 设置成true为开启，false为关闭
     */
    public UpdateConfig setSilentUpdateSupported(Context context, boolean isSilentUpdate) {
        if (prefs == null) {
            prefs = new SharedPrefs(context);
        }

        // isSilentUpdateSupported reads this same key back.
        prefs.putBoolean("key_support_silent_update", isSilentUpdate);
        return this;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * 强制更新
     * 默认是false；
     */
    public UpdateConfig setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    /**
     * 通知栏图标资源id
     *
     */
    public UpdateConfig setIconRes(@DrawableRes int res) {
        this.iconRes = res;
        return this;
    }

    /**
     * 获取通知栏图标
     */
    public int getIconRes() {
        return iconRes;
    }
}
