package com.mobile.youzan.zcpconfig;

/**
 * One page of the config platform: its id, the page it renders (pageId, matched against the
 * requested url), the bundle address (js) and the bundle's MD5.
 */
public class ZCPConfig {

    public String id;

    public String pageId;

    public String js;

    public String md5;
}
