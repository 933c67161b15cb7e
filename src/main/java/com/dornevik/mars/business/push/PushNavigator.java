/*
 * Receives push messages and decides, by processPriority, whether to start the home screen at
 * once, post a system notification, or show an in-app alert. handleRawMessage parses JSON into a
 * PushMsg and dispatchMessage picks the web, native-page or logout route; each route builds a
 * HomeActivity_ intent whose extras PushMsgHandler.handleIntent later reads back. Priority 2
 * starts that intent directly, and 0 notifies when the app is in the background and otherwise
 * alerts or logs out in place; other priorities show nothing, though the logout route still logs
 * out. showMessageNotification separately turns chat notifications into a message-center
 * notification.
 */
package com.dornevik.mars.business.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.business.account.ui.ForcedLogoutActivity;
import com.dornevik.mars.business.main.HomeActivity_;
import com.dornevik.mars.business.message.MessageCenterActivity_;
import com.dornevik.mars.business.message.im.config.ImManager;
import com.dornevik.mars.medium.event.AccessTokenInValidEvent;
import com.dornevik.mars.medium.event.LogoutEvent;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.NotificationHelper;
import com.dornevik.mars.medium.util.PackageUtils;
import com.dornevik.mars.medium.util.SharedPrefs;
import com.dornevik.mars.medium.util.StringUtil;

/**
 * 推送消息导航
 *
 * processPriority 为 0 时按正常流程处理，为 2 时直接启动页面。
 */
public class PushNavigator {

    /**
     * 消息类通知相关
     *
     * @param context
     * @param pushNotification
     * @param processPriority
     */
    public static void showMessageNotification(Context context, PushNotification pushNotification, int processPriority) {
        if (pushNotification != null) {
            // Chat notifications are shown only at priority 0 and only while the messaging
            // settings allow notifications.
            if (!ImManager.isNotificationEnabled() || processPriority != 0) {
                return;
            }

            Intent notificationIntent = new Intent(context, MessageCenterActivity_.class);
            notificationIntent.putExtra("from_push", true);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            if (!TextUtils.isEmpty(pushNotification.getContent())) {
                // Content of the form text followed by a JSON object is split: for
                // Hi{"title":"Pic"} the description is "Hi" and the JSON is {"title":"Pic"},
                // giving title "Pic"; both braces must appear, with the last "}" after the first
                // "{".
                if (pushNotification.getContent().contains("{") && pushNotification.getContent().contains("}")
                        && pushNotification.getContent().lastIndexOf("}") > pushNotification.getContent().indexOf("{")) {
                    String contentJson = pushNotification.getContent().substring(
                            pushNotification.getContent().indexOf("{"), pushNotification.getContent().lastIndexOf("}") + 1);
                    String description = pushNotification.getContent().substring(0, pushNotification.getContent().indexOf("{"));
                    JsonParser parser = new JsonParser();
                    JsonObject contentObject;
                    String title = "";
                    try {
                        contentObject = parser.parse(contentJson).getAsJsonObject();
                        if (contentObject.get("title") != null && !contentObject.get("title").isJsonNull()) {
                            title = contentObject.get("title").getAsString();
                        }
                        // The description goes in the slot the plain branch below uses for the
                        // push title, and the JSON title in its content slot; every chat
                        // notification uses id 6.
                        NotificationHelper.showNotification(context,
                                notificationIntent,
                                description,
                                title,
                                6,
                                ImManager.isVoiceEnabled(),
                                ImManager.isVibrateEnabled());
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON falls back to fixed generic text rather than dropping the
                        // notification.
                        NotificationHelper.showNotification(context,
                                notificationIntent,
                                "接收到新消息",
                                "[图文]",
                                6,
                                ImManager.isVoiceEnabled(),
                                ImManager.isVibrateEnabled());
                    }

                } else {
                    NotificationHelper.showNotification(context,
                            notificationIntent,
                            pushNotification.getTitle(),
                            pushNotification.getContent(),
                            6,
                            ImManager.isVoiceEnabled(),
                            ImManager.isVibrateEnabled());
                }

            }
        }
    }

    /**
     * 原始推送消息的相关处理
     *
     * @param context
     * @param rawMessage
     * @param processPriority
     */
    public static void handleRawMessage(Context context, String rawMessage, int processPriority) {
        if (rawMessage != null) {
            Log.i("ZanPush", "defaultmessage:" + rawMessage);
            // A null result is ignored by dispatchMessage.
            PushMsg pushMsg = JsonUtils.fromJson(rawMessage, PushMsg.class);
            PushNavigator.dispatchMessage(context, pushMsg, processPriority);
        }
    }

    /**
     * 分发消息
     * @param context
     * @param pushMsg
     * @param processPriority
     */
    public static void dispatchMessage(Context context, PushMsg pushMsg, int processPriority) {
        if (pushMsg != null) {
            // Web and native routes are chosen by the params action, but logout is matched on the
            // uri field; a message matching none of them is dropped.
            if (StringUtil.isEqual(PushMsg.ACTION_GO_TO_WEBVIEW, pushMsg.getAction())) {
                routeToWebView(context, pushMsg, processPriority);

            } else if (StringUtil.isEqual(PushMsg.ACTION_GO_TO_NATIVE, pushMsg.getAction())) {
                routeToNativePage(context, pushMsg, processPriority);

            } else if (StringUtil.isEqual(PushMsg.ACTION_FORCED_TO_LOGOUT, pushMsg.getUri())) {
                routeToLogout(context, pushMsg, processPriority);
            }
        }
    }

    /**
     * ---------------------------------------------------------------------------------
     * 跳转到网页的相关逻辑
     *
     * @param context
     * @param pushMsg
     * @param processPriority
     */
    public static void routeToWebView(final Context context, final PushMsg pushMsg, int processPriority) {
        // Every route targets HomeActivity_ with "from_push" true, so the home screen receives the
        // routing extras.
        final Intent intent = new Intent(context, HomeActivity_.class);
        intent.putExtra("from_push", true);
        intent.putExtra(PushMsg.PARAMS_KEY_ACTION, "to_web");
        intent.putExtra(PushMsg.PARAMS_KEY_URL, pushMsg.getUrl());
        // Stored under "context" so handleIntent can forward the state JSON to tracking after
        // routing.
        intent.putExtra("context", pushMsg.getState());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        if (processPriority == 2) {
            // setFlags replaces the flags set above; NEW_TASK is included because context may not
            // be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            return;
        }
        if (processPriority == 0) {
            // In the background a system notification carries the intent. In the foreground a
            // dialog is shown instead, and confirming it routes through PushMsgHandler.handleMsg.
            if (PackageUtils.isAppInBackground(context)) {
                // The notification is posted via runOnUiThread with the message's 0 to 99 id and
                // its image URL.
                MarsAppLike.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NotificationHelper.showNotification(context, intent, pushMsg.getTitle(), pushMsg.getContent(), pushMsg.getNotificationId(), ImManager.isVoiceEnabled(), ImManager.isVibrateEnabled(), pushMsg.getImageUrl());
                    }
                });
                return;
            }
            // Passing newTask true lets the alert start from a non-activity context; it does
            // nothing while another alert is showing.
            PushMsgAlertDialogActivity.start(context, true, pushMsg);
            return;
        }
    }

    /**
     * 跳转到原生页面的相关逻辑
     *
     * @param context
     * @param pushMsg
     * @param processPriority
     */
    public static void routeToNativePage(final Context context, final PushMsg pushMsg, int processPriority) {
        final Intent intent = new Intent(context, HomeActivity_.class);
        intent.putExtra("from_push", true);
        intent.putExtra(PushMsg.PARAMS_KEY_ACTION, "to_page");
        intent.putExtra("page", pushMsg.getPage());
        // Extras are sent as JSON and decoded again by routeFromPush, which needs "article_id"
        // from them for article pages; state is not forwarded on this route.
        intent.putExtra("extras", JsonUtils.toJson(pushMsg.getExtras()));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // As in the web route, priority 2 starts at once with new-task flags and priority 0
        // notifies or alerts.
        if (processPriority == 2) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            return;
        }
        if (processPriority == 0) {
            if (PackageUtils.isAppInBackground(context)) {
                MarsAppLike.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NotificationHelper.showNotification(context, intent, pushMsg.getTitle(), pushMsg.getContent(), pushMsg.getNotificationId(), ImManager.isVoiceEnabled(), ImManager.isVibrateEnabled(), pushMsg.getImageUrl());
                    }
                });
                return;
            }
            PushMsgAlertDialogActivity.start(context, true, pushMsg);
            return;
        }
    }

    /**
     * ---------------------------------------------------------------------------------
     * 强制退出登录的相关逻辑
     *
     * @param context
     * @param pushMsg
     * @param processPriority
     */
    public static void routeToLogout(Context context, PushMsg pushMsg, int processPriority) {
        forceLogout(context, pushMsg, processPriority);
    }

    /**
     * 强制退出登录
     *
     * @param context
     * @param pushMsg
     * @param processPriority
     */
    private static void forceLogout(final Context context, final PushMsg pushMsg, int processPriority) {
        // Sampled before logout runs and events are posted, so the later branch follows the state
        // when the push arrived.
        boolean isAppInBackground = PackageUtils.isAppInBackground(context);
        // Logout and the two events happen for every priority, before any screen or notification
        // is shown.
        MarsAppLike.get().logout();

        EventBusUtils.post(new LogoutEvent());
        EventBusUtils.post(new AccessTokenInValidEvent());
        final Intent intent = new Intent(context, HomeActivity_.class);
        intent.putExtra("from_push", true);
        intent.putExtra(PushMsg.PARAMS_KEY_ACTION, "forced_logout");
        // Carried so routeAction can pass it on to showForcedLogoutDialog.
        intent.putExtra("content", pushMsg.getContent());

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (processPriority == 2) { //直接启动主页面
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            // The stored flag makes showForcedLogoutDialog act when this intent is later routed
            // through PushMsgHandler.
            SharedPrefs.getDefault().put("push_forced_logout_dialog", true);//标记需要弹出强制退出登录的提示
            return;
        }
        if (processPriority == 0) {
            if (isAppInBackground) {
                // Uses fixed id 7, apart from chat's 6, and posts directly rather than through
                // runOnUiThread as the other routes do.
                NotificationHelper.showNotification(context, intent, pushMsg.getTitle(), pushMsg.getContent(),
                        7,
                        ImManager.isVoiceEnabled(), ImManager.isVibrateEnabled());
                SharedPrefs.getDefault().put("push_forced_logout_dialog", true);//标记需要弹出强制退出登录的提示
                return;
            }
            // In the foreground the logout screen starts right away, so the flag is not set.
            ForcedLogoutActivity.forceLogout(context, true);
        }
    }
}
