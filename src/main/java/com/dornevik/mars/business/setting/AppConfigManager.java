/*
 * Keeps an InitConfig in a static field, persists it as JSON in the default shared preferences,
 * and maps integer keys to URLs from its channel section. saveInitConfig writes the JSON and then
 * calls loadInitConfig. loadInitConfig parses the JSON back, replaces the in-memory copy only when
 * parsing succeeds, and refreshes the web-config flag. getChannelUrl returns an empty string while
 * no config is loaded or while that flag is off.
 */
package com.dornevik.mars.business.setting;

import com.dornevik.mars.business.setting.entity.ChannelConfig;
import com.dornevik.mars.business.setting.entity.InitConfig;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.SharedPrefs;
import com.dornevik.mars.medium.util.StringUtil;

/**
 * 应用级别的配置管理器
 */
public class AppConfigManager {

    /**
     * True until refreshWebConfigFlag reads the preference, which also defaults to true.
     */
    private static boolean webConfigEnabled = true;
    private static InitConfig initConfig;
    /**
     * Taken when loadInitConfig replaces initConfig.
     */
    private static final Object lock = new Object();

    /**
     * 更新 web 配置的开关配置
     */
    public static void refreshWebConfigFlag() {
        webConfigEnabled = SharedPrefs.getDefault().getBoolean("pref_enable_web_config", true);
    }

    /**
     * 获取 weex 配置的开关
     */
    public static boolean isWeexConfigEnabled() {
        // Read from preferences on every call, unlike the web flag, which is cached in a field.
        return SharedPrefs.getDefault().getBoolean("pref_enable_weex_config", false);
    }

    /**
     * 加载本地存储的初始化配置
     */
    public static void loadInitConfig() {
        try {
            String json = SharedPrefs.getDefault().getString("pref_key_init_config");
            // An empty or missing stored value, or JSON that parses to null, leaves the previous
            // config in memory; the flag is refreshed in either case.
            if (StringUtil.isNotEmpty(new CharSequence[]{json})) {
                InitConfig currentConfig = JsonUtils.fromJson(json, InitConfig.class);
                if (currentConfig != null) {
                    synchronized (lock) {
                        initConfig = currentConfig;
                    }
                }
            }
            refreshWebConfigFlag();
        } catch (Exception e) {
            LogUtils.logException("ERROR", e);
        }
    }

    /**
     * 保存初始化配置
     * 1. 保存到 sp
     * 2. 重新加载到内存
     *
     * @param initConfig 初始化配置对象
     */
    public static void saveInitConfig(InitConfig initConfig) throws NullPointerException {
        // A null argument is rejected before anything is written, so the stored JSON is not
        // overwritten.
        if (initConfig == null) {
            throw new NullPointerException("updateInitConfig initConfig can't be null");
        }
        SharedPrefs.getDefault().put("pref_key_init_config", JsonUtils.toJson(initConfig));
        // The in-memory copy is re-read from the stored JSON rather than taken from the argument,
        // so it matches what was persisted whenever that JSON parses.
        loadInitConfig();
    }


    public static String getChannelUrl(int key) {
        // For example, with a config loaded and the flag on, key 2 returns config.cart. Keys 0 and
        // 18, and any key above 20, fall to the default case and return an empty string. A channel
        // field that is itself null is returned as null.
        if (initConfig == null || initConfig.getChannelConfig() == null || !webConfigEnabled) {
            return "";
        }
        ChannelConfig config = initConfig.getChannelConfig();
        String ret = "";
        switch (key) {
            case 1:
                ret = config.home;
                break;
            case 2:
                ret = config.cart;
                break;
            case 3:
                ret = config.category;
                break;
            case 4:
                ret = config.orderList;
                break;
            case 5:
                ret = config.forgetPwd;
                break;
            case 6:
                ret = config.wscDownload;
                break;
            case 7:
                ret = config.wxdDownload;
                break;
            case 8:
                ret = config.shop;
                break;
            case 9:
                ret = config.tradeAddress;
                break;
            case 10:
                ret = config.searchResult;
                break;
            case 11:
                ret = config.shopSettled;
                break;
            case 12:
                ret = config.shopSearchResult;
                break;
            case 13:
                ret = config.rightsOrder;
                break;
            case 14:
                ret = config.pfDownload;
                break;
            case 15:
                ret = config.cashDownload;
                break;
            case 16:
                ret = config.youzan;
                break;
            case 17:
                ret = config.toDie;
                break;
            case 19:
                ret = config.maiJia;
                break;
            case 20:
                ret = config.goodsDetails;
                break;
            default:
                ret = "";
                break;
        }
        return ret;
    }
}
