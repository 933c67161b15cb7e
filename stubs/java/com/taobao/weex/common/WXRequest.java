// Stand-in for the Weex SDK (com.taobao.weex): an HTTP request handed to the app's IWXHttpAdapter; not the vendor's code.
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {

    public String url;

    public String method;

    public String body;

    public Map<String, String> paramMap;
}
