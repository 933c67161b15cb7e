/*
 * Static facade over one TinkerManager: init builds it from the credentials and the delegate's
 * Application, installs Tinker, and only then creates the instance that getInstance hands out.
 * Every instance method delegates to the shared static tinkerManager and returns this, so calls
 * can be chained, as ignoreChannel(...) followed by fetchPatch(false) in the application delegate.
 */
package com.youzan.hotpatch;

import android.support.annotation.NonNull;

import com.tencent.tinker.entry.ApplicationLike;

/**
 * 热更新模块的入口，使用前首先调用init方法进行初始化
 */
public class HotpatchManager {
    private static HotpatchManager instance;
    private static TinkerManager tinkerManager;

    /**
     * 热更新模块初始化方法
     *
     * @param appId           应用ID
     * @param appSecret       应用秘钥
     * @param appKey          产品ID
     * @param deviceModel     设备ID，用于指定设备升级，没有可以传空串
     * @param applicationLike tinker的ApplicationLike
     */
    public static void init(String appId, String appSecret, String appKey, String deviceModel, @NonNull ApplicationLike applicationLike) {
        // The builder throws if appId, appSecret or the context is null or appKey is empty;
        // building also stores the manager as TinkerManager's own static instance, which
        // PatchFetchWorker reads.
        tinkerManager = new TinkerManager.Builder().setAppKey(appKey).setAppId(appId).setAppSecret(appSecret).setDeviceModel(deviceModel).setContext(applicationLike.getApplication()).build();
        tinkerManager.install(applicationLike);
        // Assigned last, so if building or installing throws, getInstance keeps failing instead of
        // returning a half-set manager.
        instance = new HotpatchManager();
    }

    /**
     * 获取热更新实例
     *
     * @return HotpatchManager
     */
    public static HotpatchManager getInstance() {
        if (null == instance) {
            throw new RuntimeException("Must first call the init method");
        }
        return instance;
    }

    /**
     * 需要忽略补丁的渠道
     *
     * @param channel 渠道号
     */
    public HotpatchManager ignoreChannel(String channel) {
        tinkerManager.ignoreChannel(channel);
        return this;
    }

    /**
     * 开始获取补丁
     */
    public HotpatchManager fetchPatch(boolean canForce) {
        tinkerManager.fetchPatch(canForce);
        return this;
    }

    /**
     * 设置渠道来源用于补丁渠道细分
     *
     * @param channel 渠道来源
     */
    public HotpatchManager setChannel(String channel) {
        tinkerManager.setChannel(channel);
        return this;
    }

    public HotpatchManager setDebug(boolean isDebug) {
        tinkerManager.setDebug(isDebug);
        return this;
    }

    public HotpatchManager setWaitForScreenOff(boolean enable) {
        tinkerManager.setWaitForScreenOff(enable);
        return this;
    }
    
}
