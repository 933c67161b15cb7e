package com.dornevik.mars.medium.util;

/**
 * The tag the app adds to the web view's user agent, by which pages know they run inside the app.
 */
public class UserAgentUtils {

    public static String getUserAgentTag() {
        return "MarsApp/" + PackageUtils.getVersionName();
    }
}
