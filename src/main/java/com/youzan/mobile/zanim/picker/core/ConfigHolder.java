/*
 * Holds one ImageLoader; setConfig returns the holder for chaining, and getConfig returns null
 * until set.
 */
package com.youzan.mobile.zanim.picker.core;

import com.youzan.mobile.zanim.picker.core.api.ImageLoader;

public class ConfigHolder {
    private ImageLoader config;


    public ImageLoader getConfig() {
        return config;
    }

    public ConfigHolder setConfig(ImageLoader config) {
        this.config = config;
        return this;
    }
}
