package com.youzan.weex;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network helpers of the debug tools.
 */
class Factory {

    /**
     * Whether the url answers a HEAD request with a 2xx or 3xx status within two seconds; called
     * off the main thread.
     */
    static boolean isReachable(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            int code = connection.getResponseCode();
            return code >= 200 && code < 400;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
