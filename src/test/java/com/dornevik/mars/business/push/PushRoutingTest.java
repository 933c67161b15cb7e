package com.dornevik.mars.business.push;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.business.account.ui.SingleLoginActivity_;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.groupon.GrouponActivity_;
import com.dornevik.mars.business.like.ui.LikeFragment;
import com.dornevik.mars.business.main.HomeActivity_;
import com.dornevik.mars.business.message.MessageCenterActivity_;
import com.dornevik.mars.business.user.UserPartTest;
import com.dornevik.mars.business.user.discount.DiscountTicketListFragment;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.FragmentRegistry;
import com.dornevik.mars.medium.util.SharedPrefs;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.youzan.mobile.push.PushManager;
import com.youzan.mobile.push.receiver.GetuiIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages as the push library delivers them, routed to notifications, dialogs and screens. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest extends UserPartTest {

    private static final String COUPON_PUSH = "{\"title\":\"券\",\"content\":\"新券到账\",\"uri\":\"mars.promotion.push\","
            + "\"params\":{\"action\":\"go_to_native_view\",\"view\":\"coupon\",\"article_id\":\"7\"}}";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The push init registers the app's processor with the push library, which hands messages to it. */
    private static GetuiIntentService pushService() throws Exception {
        MarsAppLike.get().initPushInThread();
        until(() -> PushManager.INSTANCE.getMessageProcessorDelegate() != null);
        return new GetuiIntentService();
    }

    private Notification notification(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void clickedPushOpensHomeWhichOpensTheCouponList() throws Exception {
        signIn();
        pushService().onNotificationMessageClicked(app, new GTNotificationMessage(COUPON_PUSH));
        Intent home = nextStarted();
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        assertEquals("to_page", home.getStringExtra("action"));
        assertEquals("coupon", home.getStringExtra("page"));

        Robolectric.buildActivity(HomeActivity_.class, home).setup();
        boolean couponPage = false;
        for (Intent page = nextStarted(); page != null; page = nextStarted()) {
            couponPage |= FragmentRegistry.remove(String.valueOf(page.getStringExtra("key_fragment"))) instanceof DiscountTicketListFragment;
        }
        assertTrue(couponPage);
    }

    @Test
    public void likePushLikeLinkAndPageKeyOpenTheLikePage() throws Exception {
        String like = "{\"title\":\"喜欢\",\"content\":\"你收藏的商品降价了\",\"uri\":\"mars.promotion.push\","
                + "\"params\":{\"action\":\"go_to_native_view\",\"view\":\"like\"}}";
        pushService().onNotificationMessageClicked(app, new GTNotificationMessage(like));
        Intent home = nextStarted();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("youzanmars://like"));
        Intent pageKey = new Intent(app, HomeActivity_.class).putExtra("page_extras", "goodscollect");
        for (Intent entry : new Intent[]{home, link, pageKey}) {
            Robolectric.buildActivity(HomeActivity_.class, entry).setup();
            boolean likePage = false;
            for (Intent page = nextStarted(); page != null; page = nextStarted()) {
                likePage |= FragmentRegistry.remove(String.valueOf(page.getStringExtra("key_fragment"))) instanceof LikeFragment;
            }
            assertTrue(entry.toString(), likePage);
        }
    }

    @Test
    public void passThroughInForegroundShowsAnAlertWhoseConfirmOpensTheWebPage() throws Exception {
        String web = "{\"title\":\"活动\",\"content\":\"点开看看\",\"uri\":\"mars.promotion.push\","
                + "\"params\":{\"action\":\"go_to_web_view\",\"url\":\"https://h5.shop.example/v2/feature/coffee-july\"}}";
        pushService().onReceiveMessageData(app, new GTTransmitMessage(web.getBytes("UTF-8")));
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        PushMsgAlertDialogActivity alert = openNext(PushMsgAlertDialogActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = nextStarted();
        assertNotNull(opened);
        assertTrue(opened.toUri(0).contains("coffee-july"));
        assertTrue(alert.isFinishing());
    }

    @Test
    public void passThroughInBackgroundPostsANotificationInsteadOfTheAlert() throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        String web = "{\"title\":\"活动\",\"content\":\"点开看看\",\"uri\":\"mars.promotion.push\","
                + "\"params\":{\"action\":\"go_to_web_view\",\"url\":\"https://h5.shop.example/v2/feature/coffee-july\"}}";
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        pushService().onReceiveMessageData(app, new GTTransmitMessage(web.getBytes("UTF-8")));
        until(() -> shadowOf(app).peekNextStartedActivity() != null || !shadowOf(manager).getAllNotifications().isEmpty());
        assertNull(shadowOf(app).peekNextStartedActivity());
        Intent target = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("to_web", target.getStringExtra("action"));
    }

    @Test
    public void imMessagePushIsANotificationToTheMessageCenter() throws Exception {
        String im = "{\"title\":\"小店\",\"content\":\"你好\",\"uri\":\"message_youzan_mars\",\"params\":{}}";
        pushService().onReceiveMessageData(app, new GTTransmitMessage(im.getBytes("UTF-8")));
        until(() -> notification(6) != null);
        Intent target = shadowOf(notification(6).contentIntent).getSavedIntent();
        assertEquals(MessageCenterActivity_.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void imMessagePushWhoseContentHasNoTitleIsANotificationToo() throws Exception {
        String im = "{\"title\":\"小店\",\"content\":\"你有一条新消息{\\\"msg_type\\\":\\\"text\\\"}\",\"uri\":\"message_youzan_mars\",\"params\":{}}";
        pushService().onReceiveMessageData(app, new GTTransmitMessage(im.getBytes("UTF-8")));
        until(() -> notification(6) != null);
    }

    @Test
    public void forcedLogoutClickSignsOutAndHomeShowsTheLogoutDialog() throws Exception {
        signIn();
        String out = "{\"title\":\"下线\",\"content\":\"账号在别处登录\",\"uri\":\"single_point_login_out\",\"params\":{}}";
        pushService().onNotificationMessageClicked(app, new GTNotificationMessage(out));
        assertFalse(UserManager.isLoggedIn());
        assertTrue(SharedPrefs.getDefault().getBoolean("push_forced_logout_dialog", false));
        Intent home = nextStarted();
        assertEquals("forced_logout", home.getStringExtra("action"));
        assertTrue(PushMsgHandler.handleIntent(app, home));
        assertEquals(SingleLoginActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void legacyGetuiPayloadPostsARoutedNotification() throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("action", 10001);
        extras.putByteArray("payload", COUPON_PUSH.getBytes("UTF-8"));
        new GeTuiPushReceiver().onReceive(app, new Intent("com.igexin.sdk.action.mars").putExtras(extras));
        until(() -> !shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        Intent target = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("to_page", target.getStringExtra("action"));
        assertEquals("coupon", target.getStringExtra("page"));
    }

    @Test
    public void routingByActionAndDeepLinks() {
        assertFalse(PushMsgHandler.routeAction(app, "unknown", null, null, null, null));
        assertFalse(PushMsgHandler.handleIntent(app, new Intent()));

        PushMsgHandler.handleIntent(app, new Intent().putExtra("action", "to_page").putExtra("page", "article_detail")
                .putExtra("extras", "{\"article_id\":\"42\"}"));
        Intent article = nextStarted();
        assertEquals(42L, article.getLongExtra("articleId", 0));

        String[][] links = {{"groupOn", GrouponActivity_.class.getName()}, {"login", ToLoginActivity_.class.getName()},
                {"message_list", MessageCenterActivity_.class.getName()}, {"cart", HomeActivity_.class.getName()}};
        for (String[] link : links) {
            assertTrue(PushMsgHandler.handleDeepLink(app, new Intent(Intent.ACTION_VIEW, Uri.parse("youzanmars://" + link[0]))));
            Intent started = nextStarted();
            assertEquals(link[0], link[1], started.getComponent().getClassName());
        }
        assertFalse(PushMsgHandler.handleDeepLink(app, new Intent()));

        // the coupon page needs a signed-in user
        PushMsgHandler.routeAction(app, "to_page", null, "coupon", null, null);
        assertNull(nextStarted());
    }
}
