/*
 * Process-wide holder of a page whitelist and a string property map, reached through one eagerly
 * created instance.
 */
package com.youzan.weex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeexConfigStore {

    private static WeexConfigStore instance = new WeexConfigStore();

    /**
     * 页面白名单
     */
    private List<String> whitelist = new ArrayList<>();

    /**
     * 在整个运行的生命周期内，方便传递的属性列表
     */
    private Map<String, String> properties = new HashMap<>();

    public static WeexConfigStore getInstance() {
        return instance;
    }

    /**
     * Duplicates are kept and removeWhitelist drops only one copy, so a page added twice stays
     * listed after one removal.
     */
    public void addWhitelist(String page) {
        whitelist.add(page);
    }

    public void removeWhitelist(String page) {
        whitelist.remove(page);
    }

    public boolean isWhitelisted(String page) {
        return whitelist.contains(page);
    }

    public void putProperty(String key, String value) {
        properties.put(key, value);
    }

    public void removeProperty(String key) {
        properties.remove(key);
    }

    /**
     * Returns null for a key never put or already removed.
     */
    public String getProperty(String key) {
        return properties.get(key);
    }
}
