/*
 * Holds an ad banner's image URL and the detail URL it opens.
 */
package com.dornevik.mars.business.recommend.entity;

/**
 * 广告条
 */
public class BannerAd {
    public String bannerUrl;

    public String url;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getDetailUrl() {
        return url;
    }
}
