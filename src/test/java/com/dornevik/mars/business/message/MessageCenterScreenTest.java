package com.dornevik.mars.business.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.business.message.im.ui.ConversationActivity;
import com.dornevik.mars.business.share.ShareItemFactory;
import com.dornevik.mars.medium.util.SharedPrefs;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre from the goods menu: conversations from the IM server under the service cell, a pushed message, opening one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-mdpi")
public class MessageCenterScreenTest {

    @BeforeClass
    public static void start() throws Exception {
        ImSignIn.startServers();
    }

    @After
    public void signOut() {
        UserManager.logout();
    }

    @AfterClass
    public static void stop() {
        ImSignIn.stopServers();
    }

    @Test
    public void listsConversationsTakesAPushedMessageAndOpensTheChat() throws Exception {
        ImSignIn.buyer();
        Context app = RuntimeEnvironment.getApplication();
        ShareItemFactory.gotoMessageCenter(app);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity center = Robolectric.buildActivity(MessageCenterActivity_.class, started).setup().get();
        View root = center.getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.message_recyclerview);

        Idle.until(() -> ImHost.find(root, "果园直送") != null);
        assertEquals("星河客服", text(list, 0, R.id.title));
        assertEquals("山野咖啡馆", text(list, 1, R.id.title));
        assertEquals("已为您加急发货，请留意物流。", text(list, 1, R.id.content));
        assertEquals("1", text(list, 1, R.id.unread_num));
        assertEquals("果园直送", text(list, 2, R.id.title));

        ImSignIn.agentSays("agent-token-90004", "50003", "今天的苹果到了");
        Idle.until(() -> "今天的苹果到了".equals(text(list, 1, R.id.content)));
        assertEquals("果园直送", text(list, 1, R.id.title));
        assertEquals("1", text(list, 1, R.id.unread_num));

        list.getChildAt(1).performClick();
        Intent open = shadowOf(center).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        assertEquals(ImSignIn.server.state().conversation(10001L, "50003"), open.getStringExtra("conversationId"));
        Idle.until(() -> list.getChildAt(1).findViewById(R.id.unread_num).getVisibility() != View.VISIBLE);

        // the customer-service cell opens the help page as the signed-in user
        list.getChildAt(0).performClick();
        assertTrue(String.valueOf(shadowOf(center).getNextStartedActivity().getExtras())
                .contains("from=mars_app&access_token=seed-token-10001"));
    }

    @Test
    public void notificationGuideShowsWhileNotificationsAreOffUntilClosed() throws Exception {
        ImSignIn.buyer();
        ShadowNotificationManager system = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        system.setNotificationsEnabled(false);
        ActivityController<MessageCenterActivity_> screen = Robolectric.buildActivity(MessageCenterActivity_.class).setup();
        View guide = screen.get().findViewById(R.id.float_notification_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.findViewById(R.id.tv_go_open).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(screen.get()).getNextStartedActivity().getAction());
        system.setNotificationsEnabled(true);
        screen.pause().resume();
        assertEquals("back from the settings with notifications on", View.GONE, guide.getVisibility());
        system.setNotificationsEnabled(false);
        screen.pause().resume();
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        View again = Robolectric.buildActivity(MessageCenterActivity_.class).setup().get().findViewById(R.id.float_notification_guide);
        assertEquals("closed stays closed", View.GONE, again.getVisibility());

        // the user tab's guide dialog: at most once in three months
        assertFalse(NotificationGuideTracker.hasShownRecently());
        NotificationGuideTracker.markShown();
        assertTrue(NotificationGuideTracker.hasShownRecently());
        SharedPrefs.getDefault().put("NotificationGuideShowTime", System.currentTimeMillis() - 91L * 24 * 3600 * 1000);
        assertFalse(NotificationGuideTracker.hasShownRecently());
    }

    static String text(RecyclerView list, int row, int id) {
        View item = list.getChildAt(row);
        return item == null ? null : ((TextView) item.findViewById(id)).getText().toString();
    }
}
