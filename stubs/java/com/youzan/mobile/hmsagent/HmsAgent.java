// Stand-in for the Huawei HMS agent wrapper (com.youzan.mobile.hmsagent): no HMS core on this machine, so init fails and every call answers with an error code; not the vendor's code.
package com.youzan.mobile.hmsagent;

import android.app.Activity;
import android.app.Application;

import com.youzan.mobile.hmsagent.common.handler.ConnectHandler;
import com.youzan.mobile.hmsagent.push.handler.DeleteTokenHandler;
import com.youzan.mobile.hmsagent.push.handler.EnablePushHandler;
import com.youzan.mobile.hmsagent.push.handler.GetPushStateHandler;
import com.youzan.mobile.hmsagent.push.handler.GetTokenHandler;

public final class HmsAgent {

    /** Result code of every call: HMS is not available. */
    public static final int RESULT_NOT_AVAILABLE = -1005;

    private HmsAgent() {
    }

    public static boolean init(Application application) {
        return false;
    }

    public static void destroy() {
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) handler.onResult(RESULT_NOT_AVAILABLE);
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) handler.onResult(RESULT_NOT_AVAILABLE);
        }

        public static void deleteToken(String token, DeleteTokenHandler handler) {
            if (handler != null) handler.onResult(RESULT_NOT_AVAILABLE);
        }

        public static void enablePush(boolean enable, EnablePushHandler handler) {
            if (handler != null) handler.onResult(RESULT_NOT_AVAILABLE);
        }

        public static void getPushState(GetPushStateHandler handler) {
            if (handler != null) handler.onResult(RESULT_NOT_AVAILABLE);
        }
    }
}
