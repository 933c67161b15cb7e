/*
 * Holds either a banner id or a banner URL; each constructor sets only one, leaving the other at 0
 * or null, and the id can be changed later.
 */
package com.dornevik.mars.medium.event;

public class BannerEvent {
    private int bannerId;
    private String bannerUrl;

    public BannerEvent(String url) {
        this.bannerUrl = url;
    }

    public BannerEvent(int id) {
        this.bannerId = id;
    }

    public void setBannerId(int id) {
        this.bannerId = id;
    }

    public int getBannerId() {
        return this.bannerId;
    }

    public String getBannerUrl() {
        return this.bannerUrl;
    }
}
