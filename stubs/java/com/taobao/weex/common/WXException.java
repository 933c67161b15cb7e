// Stand-in for the Weex SDK (com.taobao.weex): registration/call failure; not the vendor's code.
package com.taobao.weex.common;

public class WXException extends Exception {

    public WXException(String message) {
        super(message);
    }
}
