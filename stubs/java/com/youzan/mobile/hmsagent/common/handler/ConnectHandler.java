// Stand-in for the Huawei HMS agent wrapper (com.youzan.mobile.hmsagent): result callback; not the vendor's code.
package com.youzan.mobile.hmsagent.common.handler;

public interface ConnectHandler {
    void onResult(int result);
}
