// Stand-in for the Huawei HMS agent wrapper (com.youzan.mobile.hmsagent): result callback; not the vendor's code.
package com.youzan.mobile.hmsagent.push.handler;

public interface GetTokenHandler {
    void onResult(int result);
}
