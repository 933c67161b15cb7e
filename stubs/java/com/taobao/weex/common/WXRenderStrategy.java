// Stand-in for the Weex SDK (com.taobao.weex): render mode flag; not the vendor's code.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
