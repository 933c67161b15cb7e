/*
 * Receives push broadcasts, parses a pass-through payload's JSON into a PushMsg, and routes it.
 * Web and native-page messages become notifications whose intent reopens HomeActivity_ with extras
 * naming the target. A forced-logout message clears the session and then either posts a
 * notification or opens the login screen. onReceive is the only entry point, and dispatchPush
 * picks at most one handler per message. Any exception from parsing or handling is logged and
 * swallowed, so a bad payload never escapes the receiver.
 */
package com.dornevik.mars.business.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.main.HomeActivity_;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.SharedPrefs;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.event.LogoutEvent;
import com.dornevik.mars.medium.util.NotificationHelper;

/**
 * 个推接收服务
 */
public class GeTuiPushReceiver extends BroadcastReceiver {

    private static final String TAG = GeTuiPushReceiver.class.getSimpleName();

    /**
     * The action is checked before the URI, so a message whose action is go_to_web_view or
     * go_to_native_view never reaches the forced-logout branch. A null message, or one that matches
     * none of the three, is dropped without notice.
     */
    private void dispatchPush(Context context, PushMsg msg) {
        if (msg == null) {
            return;
        }
        if (StringUtil.isEqual(PushMsg.ACTION_GO_TO_WEBVIEW, msg.getAction())) {
            startWebViewFromPush(context, msg);
        } else if (StringUtil.isEqual(PushMsg.ACTION_GO_TO_NATIVE, msg
                .getAction())) {
            startPageFromPush(context, msg);
        } else if (StringUtil
                .isEqual(PushMsg.ACTION_FORCED_TO_LOGOUT, msg.getUri())) {
            handleForcedLogout(context, msg);
        }
    }


    /**
     * Puts from_push, action "to_web" and the message URL on a HomeActivity_ intent, then hands it
     * to NotificationHelper with the message's title, content and own notification id.
     */
    private void startWebViewFromPush(Context context, PushMsg msg) {
        Intent i = new Intent(context, HomeActivity_.class);
        i.putExtra("from_push", true);
        i.putExtra("action", "to_web");
        i.putExtra("url", msg.getUrl());
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        NotificationHelper
                .showNotification(context, i, msg.getTitle(), msg.getContent(), msg.getNotificationId());
    }

    /**
     * Same shape as the web case, but action "to_page" carries the message's page value instead of
     * a URL.
     */
    private void startPageFromPush(Context context, PushMsg msg) {
        Intent i = new Intent(context, HomeActivity_.class);
        i.putExtra("from_push", true);
        i.putExtra("action", "to_page");
        i.putExtra("page", msg.getPage());
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        NotificationHelper
                .showNotification(context, i, msg.getTitle(), msg.getContent(), msg.getNotificationId());
    }

    /**
     * Login state is read before the cleanup calls, so the branch below depends on the state when
     * the message arrived, not on what logout() leaves behind.
     */
    private void handleForcedLogout(Context context, PushMsg msg) {
        boolean isLoggedIn = UserManager.isLoggedIn();

        //无论是否登出，都进行清理数据
        MarsAppLike.get().logout();
        // Listeners on the event bus learn of the logout even when no notification or login screen
        // is shown.
        EventBusUtils.post(new LogoutEvent());

        if (isLoggedIn) {
            //若已经登录，则弹出提示
            Intent intent = new Intent(context, HomeActivity_.class);
            intent.putExtra("from_push", true);
            intent.putExtra("action", "forced_logout");
            intent.putExtra("content", msg.getContent());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Uses the fixed id 7 rather than the message's notification id, unlike the other two
            // handlers.
            NotificationHelper
                    .showNotification(context, intent, msg.getTitle(), msg.getContent(), 7);
            // Sets this flag in default SharedPrefs alongside the notification; only the logged-in
            // branch writes it.
            SharedPrefs.getDefault().put("push_forced_logout_dialog", Boolean.valueOf(true));
        } else {
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity,
            // and Android refuses to start an activity from it without that flag.
            ToLoginActivity_.builder(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logInfo(TAG, "OnReceive intent");
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getInt yields 0 when the key is absent, so such a bundle falls to the default
                // branch and is ignored.
                int action = bundle.getInt("action");
                LogUtils.logInfo(TAG, "onReceive() action=%s msg =%s", action, bundle.toString());

                switch (action) {
                    // 透传消息
                    case 10001:
                        byte[] payload = bundle.getByteArray("payload");
                        if (payload != null) {
                            // Decodes with the platform default charset, which is UTF-8 on
                            // Android.
                            String data = new String(payload);

                            LogUtils.logInfo(TAG, "Got Payload: %s", data);
                            if (StringUtil.isNotEmpty(data)) {
                                try {
                                    // The try covers both parsing and dispatch, so a failure
                                    // inside a handler is also only logged.
                                    PushMsg msg = JsonUtils.fromJson(data, PushMsg.class);
                                    dispatchPush(context, msg);
                                } catch (Exception e) {
                                    LogUtils.logException(TAG, e);
                                }
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        }
    }
}
