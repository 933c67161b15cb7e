// Stand-in for the Weex SDK (com.taobao.weex): base of native modules; mWXSDKInstance is set when WXSDKEngine creates one; not the vendor's code.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {

    public WXSDKInstance mWXSDKInstance;
}
