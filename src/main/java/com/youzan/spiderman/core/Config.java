/*
 * Holds the cache settings: scheme, host and path sets used for URL matching, two count values,
 * extra attributes, and a flag that keeps the config from being written back. A config comes
 * either from createDefault, which fills the sets from the Stone arrays, or from loadCustom2,
 * which parses the JSON file at FilePath.getCustomConfigPath with fastjson and falls back to the
 * default. toJson produces the text that SpiderMan saves to that same file.
 * SpiderMan.initWithConfig sets the static instance, and other code reads it through getInstance.
 */
package com.youzan.spiderman.core;

import com.alibaba.fastjson.JSON;
import com.youzan.spiderman.utils.FileUitl;
import com.youzan.spiderman.utils.Logger;
import com.youzan.spiderman.utils.Stone;
import com.youzan.spiderman.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class Config {
    private long maxCount = 100;
    private long minCount = 50;
    private Set<String> schemes = new HashSet<>();
    private Set<String> hosts = new HashSet<>();
    private Set<String> paths = new HashSet<>();
    private HashMap<String, String> attrs = new HashMap<>();
    /**
     * Defaults to true, so SpiderMan does not save a config that comes straight from
     * createDefault; loadCustom2 clears it.
     */
    private boolean saveDisabled = true;

    private static Config instance;

    private Config() {
    }

    public static Config createDefault() {
        Config config = new Config();
        config.setSchemes(new HashSet<>(new ArrayList<String>(Arrays.asList(Stone.a))));
        config.setHosts(new HashSet<String>(new ArrayList<String>(Arrays.asList(Stone.b))));
        config.setPaths(new HashSet<String>(new ArrayList<String>(Arrays.asList(Stone.c))));
        return config;
    }

    protected static void setInstance(Config config) {
        instance = config;
    }

    /**
     * Falls back lazily to a default config when nothing has been set, so callers that run before
     * initWithConfig still get filled sets.
     */
    protected static Config getInstance() {
        if (instance == null) {
            instance = createDefault();
        }

        return instance;
    }

    public void setSchemes(Set<String> schemes) {
        this.schemes = schemes;
    }

    public void setHosts(Set<String> hosts) {
        this.hosts = hosts;
    }

    public void setPaths(Set<String> paths) {
        this.paths = paths;
    }

    public long getMaxCount() {
        return maxCount;
    }

    public long getMinCount() {
        return minCount;
    }

    public Set<String> getSchemes() {
        return schemes;
    }

    public Set<String> getHosts() {
        return hosts;
    }

    public Set<String> getPaths() {
        return paths;
    }

    public HashMap<String, String> getAttrs() {
        return attrs;
    }

    public boolean isSaveDisabled() {
        return saveDisabled;
    }

    /**
     * @return config信息的Json串
     */
    public String toJson() {
        return JSON.toJSONString(this);
    }

    /**
     * The finally block runs on every path, including the early return inside try. As a result the
     * returned config, parsed or default, always has saveDisabled set to false. Empty text or any
     * exception while reading or parsing gives the default.
     */
    public static Config loadCustom2() {
        Config config = null;
        Logger.log("spider_time", "loadCustom() start %s", System.currentTimeMillis());
        try {
            String json = FileUitl.readString(FilePath.getCustomConfigPath());
            if (StringUtils.isNotEmpty(json)) {
                config = JSON.parseObject(json, Config.class);
            }

            if (config != null) {
                return config;
            }
        } catch (Exception e) {
            Logger.logError("init", e);
        } finally {
            if (config == null) {
                config = createDefault();
            }
            config.saveDisabled = false;
            Logger.log("spider_time", "loadCustom() end %s", System.currentTimeMillis());
        }
        return config;
    }
}
