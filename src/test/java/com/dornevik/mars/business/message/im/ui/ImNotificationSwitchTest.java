package com.dornevik.mars.business.message.im.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.view.ViewGroup;

import com.dornevik.mars.R;
import com.dornevik.mars.business.main.FragmentRouter;
import com.dornevik.mars.business.message.MessageCenterActivity_;
import com.dornevik.mars.business.push.PushNavigator;
import com.dornevik.mars.business.push.PushNotification;
import com.youzan.mobile.zanim.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IM notification switches from the settings page decide whether and how a chat push is shown; the notification opens the message centre (in a process the splash never started). */
@RunWith(RobolectricTestRunner.class)
public class ImNotificationSwitchTest {

    @Test
    public void switchesFromSettingsDecideTheChatNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FragmentRouter.getInstance().openPage("setting");
        Activity settings = next(app);
        settings.findViewById(R.id.btn_msg_notification).performClick();
        Activity switches = next(settings);
        CompoundButton master = toggle(switches, R.id.switch_get_notification);
        CompoundButton voice = toggle(switches, R.id.switch_use_voice);
        CompoundButton vibrate = toggle(switches, R.id.switch_use_vibrate);
        assertTrue(master.isChecked() && voice.isChecked() && vibrate.isChecked());

        master.performClick();
        assertFalse(voice.isChecked() || vibrate.isChecked());
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        chatPush(app);
        assertEquals("switched off: nothing shown", 0, notifications.size());

        master.performClick();
        vibrate.performClick();
        assertTrue(voice.isChecked());
        chatPush(app);
        Notification shown = notifications.getAllNotifications().get(0);
        // "description{json}": the description, then the JSON's title
        assertEquals("您有新消息", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("山野咖啡馆", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertNotNull(shown.sound);
        assertNull(shown.vibrate);
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MessageCenterActivity_.class.getName(), opens.getComponent().getClassName());
        // tapped in a process the splash never started: the message centre starts the IM itself (the host binds its service)
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                Robolectric.setupService(CoreService.class).onBind(null));
        Activity center = Robolectric.buildActivity(MessageCenterActivity_.class, opens).setup().get();
        assertNotNull(center.findViewById(R.id.message_recyclerview));
    }

    private static void chatPush(Context context) {
        PushNavigator.showMessageNotification(context, new PushNotification(context, "", "您有新消息{\"title\":\"山野咖啡馆\"}", "", 0, "default.mp3"), 0);
        ShadowLooper.idleMainLooper();
    }

    private static Activity next(Context from) throws Exception {
        Intent started = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf((Application) from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                .setup().get();
    }

    private static CompoundButton toggle(Activity activity, int id) {
        View row = activity.findViewById(id);
        while (!(row instanceof CompoundButton)) {
            row = ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
        }
        return (CompoundButton) row;
    }
}
