package com.dornevik.mars.business.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.dornevik.mars.R;
import com.dornevik.mars.business.message.im.config.ImManager;
import com.dornevik.mars.business.message.im.ui.ConversationActivity;
import com.dornevik.mars.business.message.im.ui.ImNotificationSettingFragment_;
import com.dornevik.mars.medium.util.SharedPrefs;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message center (host, conversation list, notification guide), a conversation opened from it, the IM notification switches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-mdpi")
public class MessageCenterTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ImHost.start();
    }

    @AfterClass
    public static void stopServers() {
        ImHost.stop();
    }

    @Before
    public void login() throws Exception {
        ImHost.login();
    }

    @After
    public void logout() {
        ImHost.logout();
    }

    @Test
    public void messageCenterListsConversationsGuidesToNotificationsAndOpensAConversation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MessageCenterActivity_.intent(app).start();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity center = Robolectric.buildActivity(MessageCenterActivity_.class, started).setup().get();
        View root = center.getWindow().getDecorView();

        View guide = root.findViewById(R.id.float_notification_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        ((NotificationGuideFloat) guide).refreshVisibility(center);
        assertEquals("closed stays closed", View.GONE, guide.getVisibility());

        ImHost.waitFor(() -> ImHost.texts(root).contains("星河客服") && ImHost.texts(root).contains("山野咖啡馆"));
        View row = ImHost.find(root, "山野咖啡馆");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent open = shadowOf(center).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        Activity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        View chatRoot = chat.getWindow().getDecorView();
        ImHost.waitFor(() -> ImHost.texts(chatRoot).contains("已为您加急发货，请留意物流。"));
    }

    @Test
    public void notificationSwitchesAreStoredAndTheMasterSwitchSetsTheOthers() throws Exception {
        ImNotificationSettingFragment_.builder().build().showAsActivity();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        CompoundButton master = toggle(settings, R.id.switch_get_notification);
        CompoundButton voice = toggle(settings, R.id.switch_use_voice);
        CompoundButton vibrate = toggle(settings, R.id.switch_use_vibrate);
        assertTrue(master.isChecked() && voice.isChecked() && vibrate.isChecked());

        master.performClick();
        assertFalse(voice.isChecked() || vibrate.isChecked());
        assertFalse(ImManager.isNotificationEnabled() || ImManager.isVoiceEnabled() || ImManager.isVibrateEnabled());

        voice.performClick();
        assertTrue(ImManager.isVoiceEnabled());
        assertFalse(ImManager.isNotificationEnabled() || ImManager.isVibrateEnabled());
    }

    @Test
    public void notificationGuideRestsForThreeMonthsAfterItWasShown() {
        assertFalse(NotificationGuideTracker.hasShownRecently());
        NotificationGuideTracker.markShown();
        assertTrue(NotificationGuideTracker.hasShownRecently());
        SharedPrefs.getDefault().put("NotificationGuideShowTime", System.currentTimeMillis() - 91L * 24 * 3600 * 1000);
        assertFalse(NotificationGuideTracker.hasShownRecently());
    }

    private static CompoundButton toggle(Activity activity, int id) {
        View item = activity.findViewById(id);
        return (CompoundButton) ImHost.first(item, CompoundButton.class);
    }
}
