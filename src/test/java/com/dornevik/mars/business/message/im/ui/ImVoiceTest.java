package com.dornevik.mars.business.message.im.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.business.message.ImHost;
import com.dornevik.mars.medium.Idle;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hold-to-talk in the buyer's chat: the recording is uploaded and sent as a voice message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-mdpi")
public class ImVoiceTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ImHost.start();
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
    public void heldVoiceIsUploadedAndSentWithItsDuration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = PurchaseImChatActivity_.intent(app)
                .fromWeb(true).chatParams("{\"kdt_id\":\"50001\",\"team_name\":\"山野咖啡\",\"source\":\"web\"}").get();
        PurchaseImChatActivity_ activity = Robolectric.buildActivity(PurchaseImChatActivity_.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(Idle.until(() -> ImHost.texts(root).contains("已为您加急发货，请留意物流。")));
        String conversationId = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getArguments().getString("conversationId");

        root.findViewById(com.youzan.mobile.zanim.R.id.btn_voice_toggle).performClick();
        View hold = root.findViewById(com.youzan.mobile.zanim.R.id.btn_hold_to_talk);
        assertEquals(View.VISIBLE, hold.getVisibility());
        touch(hold, MotionEvent.ACTION_DOWN);
        // the recorder's shadow writes nothing: the file it was given gets 2 s of AMR-NB frames (100 x 20 ms)
        File[] voices = new File(app.getCacheDir(), "voices").listFiles();
        assertEquals(1, voices.length);
        ByteArrayOutputStream amr = new ByteArrayOutputStream();
        amr.write("#!AMR\n".getBytes("US-ASCII"));
        for (int i = 0; i < 100; i++) {
            amr.write(0x3C);
            amr.write(new byte[31]);
        }
        Files.write(voices[0].toPath(), amr.toByteArray());
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        touch(hold, MotionEvent.ACTION_UP);

        assertTrue(Idle.until(() -> {
            List<JsonObject> messages = ImHost.im.conversations().messages(conversationId);
            JsonObject last = messages.get(messages.size() - 1);
            Uri content = Uri.parse(last.get("content").getAsString());
            return "voice".equals(last.get("msg_type").getAsString()) && "media.example".equals(content.getHost())
                    && content.getPath().endsWith(".amr") && "duration=2.000".equals(content.getFragment());
        }));
        // the own voice bubble shows the recorded length
        assertTrue(Idle.until(() -> ImHost.texts(root).contains("2\"")));
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10f, 10f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
