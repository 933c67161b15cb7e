package com.youzan.mobile.push;

import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.business.account.User;
import com.dornevik.mars.host.SeedUser;
import com.dornevik.mars.server.StandInServer;
import com.igexin.sdk.PushManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** Push from the app's start: the vendor's client id is uploaded, a message it delivers becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushDeliveryTest {

    private static StandInServer http;

    @BeforeClass
    public static void startServer() throws Exception {
        http = StandInServer.start(0);
        System.setProperty("mars.server", http.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        http.stop();
    }

    @Test
    public void tokenIsUploadedAndADeliveredMessageIsNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SeedUser.signIn(new User());

        MarsAppLike.get().initPushInThread();
        until(() -> PushManager.getInstance().deliverMessage(app, "{}".getBytes(StandardCharsets.UTF_8)));
        PushManager.getInstance().issueClientId(app, "cid-42");
        until(() -> "getui_cid-42".equals(http.state().pushToken("u:10001")));

        String message = "{\"uri\":\"youzanmars://message_youzan_mars\",\"title\":\"山野咖啡\",\"content\":\"您有新消息\","
                + "\"params\":{\"conversation_id\":\"c1\"},\"uniqueId\":\"u-1\"}";
        assertTrue(PushManager.getInstance().deliverMessage(app, message.getBytes(StandardCharsets.UTF_8)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> shadowOf(nm).getNotification(6) != null);
        Notification n = shadowOf(nm).getNotification(6);
        assertNotNull(n);
        assertEquals("您有新消息", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
