package com.dornevik.mars.medium.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dornevik.mars.R;
import com.dornevik.mars.business.main.HomeActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Local notifications (NotificationHelper) and third-party scheme launching (SchemeLauncher). */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void notificationCarriesTheAppNameWhenUntitledAndCanBeCancelled() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationHelper.showNotification(app, new Intent(app, HomeActivity_.class), null, "order shipped", 7);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(7);
        assertEquals(app.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("order shipped", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        NotificationHelper.cancelNotification(app, 7);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void otherSchemesAndNonActivityContextsAreRefused() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(SchemeLauncher.openThirdPartyScheme(page, "https://h5.shop.example/v2/help", true));
        assertFalse(SchemeLauncher.openThirdPartyScheme(RuntimeEnvironment.getApplication(), "weixin://dl/business/?t=a1", true));
    }
}
