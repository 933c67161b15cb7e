package com.dornevik.mars.business.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornevik.mars.MarsApp;
import com.dornevik.mars.business.account.ui.LoginLauncher;
import com.dornevik.mars.business.main.HomeActivity_;
import com.dornevik.mars.medium.util.EventBus;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.LoginChecker;
import com.dornevik.mars.medium.util.Logger2;
import com.dornevik.mars.medium.util.Preferences;
import com.dornevik.mars.medium.util.StringUtils2;
import com.dornevik.mars.medium.event.LogoutEvent;
import com.dornevik.mars.medium.notification.NotificationHelper;

/**
 * 个推接收服务
 */
public class GeTuiPushReceiver extends BroadcastReceiver {

    private static final String TAG = GeTuiPushReceiver.class.getSimpleName();

    /**
     * The action is checked before the URI, so a message whose action is go_to_web_view or
     * go_to_native never reaches the forced-logout branch. A null message, or one that matches
     * none of the three, is dropped without notice.
     */
    private void dispatchPush(Context context, PushMsg msg) {
        if (msg == null) {
            return;
        }
        if (StringUtils2.isSameString("go_to_web_view", msg.getAction())) {
            startWebViewFromPush(context, msg);
        } else if (StringUtils2.isSameString("go_to_native", msg
                .getAction())) {
            startPageFromPush(context, msg);
        } else if (StringUtils2
                .isSameString("single_point_login_out", msg.getUri())) {
            handleForcedLogout(context, msg);
        }
    }


    private void startWebViewFromPush(Context context, PushMsg msg) {
        Intent i = new Intent(context, HomeActivity_.class);
        i.putExtra("from_push", true);
        i.putExtra("action", "to_web");
        i.putExtra("url", msg.getUrl());
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        NotificationHelper
                .showNotification(context, i, msg.getTitle(), msg.getContent(), msg.getNotificationId());
    }

    private void startPageFromPush(Context context, PushMsg msg) {
        Intent i = new Intent(context, HomeActivity_.class);
        i.putExtra("from_push", true);
        i.putExtra("action", "to_page");
        i.putExtra("page", msg.getPage());
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        NotificationHelper
                .showNotification(context, i, msg.getTitle(), msg.getContent(), msg.getNotificationId());
    }

    private void handleForcedLogout(Context context, PushMsg msg) {
        // Read before logout() so the branch below reflects the login state at the moment the push
        // arrived, not after the cleanup.
        boolean isLoggedIn = LoginChecker.isLoggedIn(context);

        //无论是否登出，都进行清理数据
        MarsApp.getInstance().logout();
        EventBus.post(new LogoutEvent());

        if (isLoggedIn) {
            //若已经登录，则弹出提示
            Intent intent = new Intent(context, HomeActivity_.class);
            intent.putExtra("from_push", true);
            intent.putExtra("action", "forced_logout");
            intent.putExtra("content", msg.getContent());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NotificationHelper
                    .showNotification(context, intent, msg.getTitle(), msg.getContent(), 7);
            Preferences.getInstance().put("push_forced_logout_dialog", Boolean.valueOf(true));
        } else {
            // A user who is not logged in gets no notification and is sent straight to the login
            // screen.
            LoginLauncher.launch(context, true);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.info(TAG, "OnReceive intent");
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing "action" reads as 0 and falls to default; only case 10001 is handled.
                int action = bundle.getInt("action");
                Logger2.info(TAG, "onReceive() action=%s msg =%s", action, bundle.toString());

                switch (action) {
                    // 透传消息
                    case 10001:
                        byte[] payload = bundle.getByteArray("payload");
                        if (payload != null) {
                            // Decodes with the platform default charset, which is UTF-8 on
                            // Android.
                            String data = new String(payload);

                            Logger2.info(TAG, "Got Payload: %s", data);
                            if (StringUtils2.isNotEmpty(data)) {
                                // Errors from both parsing and dispatch are logged and swallowed,
                                // so a malformed payload cannot crash the receiver.
                                try {
                                    PushMsg msg = JsonUtils.fromJson(data, PushMsg.class);
                                    dispatchPush(context, msg);
                                } catch (Exception e) {
                                    Logger2.error(TAG, e);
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
