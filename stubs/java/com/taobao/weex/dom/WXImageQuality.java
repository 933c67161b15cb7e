// Stand-in for the Weex SDK (com.taobao.weex): requested image quality; not the vendor's code.
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH, AUTO
}
