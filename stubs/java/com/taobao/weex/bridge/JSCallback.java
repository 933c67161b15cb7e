// Stand-in for the Weex SDK (com.taobao.weex): the callback a module method answers JS with; not the vendor's code.
package com.taobao.weex.bridge;

public interface JSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
