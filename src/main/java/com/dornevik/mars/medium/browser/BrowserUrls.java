/*
 * Builds the web addresses the app opens in its browser pages. Every method asks
 * AppConfigManager.getChannelUrl for a configured address under its own numeric key. When that
 * lookup comes back empty, the method falls back to a built-in default, and some methods then
 * append one query parameter. The methods share no state, so each call reflects the configuration
 * at that moment.
 */
package com.dornevik.mars.medium.browser;

import com.dornevik.mars.business.setting.AppConfigManager;
import com.dornevik.mars.medium.util.StringUtil;

public class BrowserUrls {

    /**
     * The keyword is inserted verbatim through %s. With no configured address and the keyword tea,
     * the result is the default search address followed by ?keyword=tea. A null keyword becomes
     * the text null.
     */
    public static String searchUrl(String keywords) {
        String searchUrl = "https://maijia.youzan.com/mars/search";
        String url = AppConfigManager.getChannelUrl(10);
        if (!StringUtil.isEmpty(url)) {
            searchUrl = url;
        }
        return String.format("%s?keyword=%s", searchUrl, keywords);
    }

    /**
     * Uses the same search base address and override as searchUrl and differs only in the
     * parameter, so a categoryId of 42 yields the base followed by ?cate_id=42.
     */
    public static String searchByCategoryUrl(int categoryId) {
        String searchUrl = "https://maijia.youzan.com/mars/search";
        String url = AppConfigManager.getChannelUrl(10);
        if (!StringUtil.isEmpty(url)) {
            searchUrl = url;
        }
        return String.format("%s?cate_id=%s", searchUrl, categoryId);
    }

    /**
     * The address is returned with no query part. A configured value replaces the default when
     * StringUtil.isAllNotEmpty accepts it.
     */
    public static String cartUrl() {
        String cartUrl = "https://maijia.youzan.com/v3/trade/cart";
        String url = AppConfigManager.getChannelUrl(2);
        if (StringUtil.isAllNotEmpty(url)) {
            cartUrl = url;
        }
        return cartUrl;
    }

    public static String changePasswordUrl() {
        String changePasswordUrl = "https://h5.youzan.com/v2/buyer/auth/changepassword";
        String url = AppConfigManager.getChannelUrl(5);
        if (!StringUtil.isEmpty(url)) {
            changePasswordUrl = url;
        }
        return changePasswordUrl;
    }

    /**
     * From here on the fallback is written as a ternary, with the same rule: an empty configured
     * value selects the literal default.
     */
    public static String appDownloadUrl() {
        String url =  AppConfigManager.getChannelUrl(6);
        return StringUtil.isEmpty(url) ? "https://dl.yzcdn.cn/koudaitong.apk" : url;
    }

    public static String partnerAppDownloadUrl() {
        String url = AppConfigManager.getChannelUrl(14);
        return StringUtil.isEmpty(url) ? "https://dl.yzcdn.cn/pf_A_youzan.apk" : url;
    }

    public static String payUrl() {
        String url = AppConfigManager.getChannelUrl(15);
        return StringUtil.isEmpty(url) ? "https://youzan.com/pay" : url;
    }

    public static String wxdIndexUrl() {
        String url = AppConfigManager.getChannelUrl(7);
        return StringUtil.isEmpty(url) ? "https://h5.youzan.com/v2/index/wxd" : url;
    }

    /**
     * The override still gets ?type= appended, so a configured address should carry no query of
     * its own. The default already holds a # fragment, so the appended ?type=value ends up inside
     * that fragment.
     */
    public static String recordListUrl(String activityEntityType) {
        String url = AppConfigManager.getChannelUrl(4);
        return String.format("%s?type=%s", StringUtil.isEmpty(url) ? "https://maijia.youzan.com/v3/trade/record#/list" : url, activityEntityType);
    }

    public static String rightsUrl() {
        String url = AppConfigManager.getChannelUrl(13);
        return StringUtil.isEmpty(url) ? "https://maijia.youzan.com/v3/trade/record#/rights" : url;
    }

    public static String addressUrl() {
        String url = AppConfigManager.getChannelUrl(9);
        return StringUtil.isEmpty(url) ? "https://maijia.youzan.com/v3/user/address#/" : url;
    }

    public static String homeUrl() {
        String url = AppConfigManager.getChannelUrl(16);
        return StringUtil.isEmpty(url) ? "https://www.youzan.com" : url;
    }

    public static String writeOffUrl() {
        String url = AppConfigManager.getChannelUrl(17);
        return StringUtil.isEmpty(url) ? "https://passport.youzan.com/account/writeoff/apply" : url;
    }

    /**
     * pageUrl, showcaseUrl and goodsDetailUrl share one pattern: the base address followed by
     * ?alias= and the alias verbatim.
     */
    public static String pageUrl(String aliasName) {
        String url = AppConfigManager.getChannelUrl(18);
        return String.format("%s?alias=%s", StringUtil.isEmpty(url) ? "https://maijia.youzan.com/v3/page" : url, aliasName);
    }

    public static String showcaseUrl(String aliasName) {
        String url =AppConfigManager.getChannelUrl(19);
        return String.format("%s?alias=%s", StringUtil.isEmpty(url) ? "https://h5.youzan.com/v2/showcase/homepage" : url, aliasName);
    }

    public static String goodsDetailUrl(String alias) {
        String url =AppConfigManager.getChannelUrl(20);
        return String.format("%s?alias=%s", StringUtil.isEmpty(url) ? "https://detail.youzan.com/show/goods" : url, alias);
    }

}
