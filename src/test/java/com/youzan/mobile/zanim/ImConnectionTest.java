package com.youzan.mobile.zanim;

import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.business.account.User;
import com.dornevik.mars.host.SeedUser;
import com.dornevik.mars.business.message.ImSignIn;
import com.dornevik.mars.business.message.im.config.ImManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.mobile.connect.wrapper.api.events.EventPushManager;
import com.youzan.mobile.zanim.model.Message;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;

/** The IM connection from the app's start: connect, authenticate, messages both ways, unread count, event push. */
@RunWith(RobolectricTestRunner.class)
public class ImConnectionTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ImSignIn.startServers();
    }

    @AfterClass
    public static void stopServers() {
        ImSignIn.stopServers();
    }

    /** Does the host's part of bindService: hands CoreService's binder over. */
    public static void hostCoreService(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                Robolectric.setupService(CoreService.class).onBind(null));
    }

    /** A shop agent's connection, written by hand in the wire's line-JSON. */
    static final class Agent {
        final Socket socket;
        final BlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();

        Agent(String token) throws Exception {
            String[] at = ImSignIn.im.address().split(":");
            socket = new Socket(at[0], Integer.parseInt(at[1]));
            Thread reader = new Thread(() -> {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        frames.add(new JsonParser().parse(line).getAsJsonObject());
                    }
                } catch (Exception ignored) {
                    // closed
                }
            });
            reader.setDaemon(true);
            reader.start();
            send(7, "{\"token\":\"" + token + "\"}");
            assertEquals(0, next(7).get("status").getAsInt());
        }

        void send(int reqType, String body) throws Exception {
            JsonObject o = new JsonObject();
            o.addProperty("version", 9);
            o.addProperty("reqType", reqType);
            o.addProperty("reqId", "agent-" + System.nanoTime());
            o.addProperty("requestChannel", "wsc");
            o.addProperty("body", body);
            OutputStream out = socket.getOutputStream();
            out.write((o + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        JsonObject next(int reqType) throws InterruptedException {
            for (int i = 0; i < 300; i++) {
                JsonObject f = frames.poll(20, TimeUnit.MILLISECONDS);
                if (f != null && f.get("reqType").getAsInt() == reqType) {
                    return f;
                }
                // the app's side runs on the main looper
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
            throw new AssertionError("no frame of reqType " + reqType);
        }
    }

    @Test
    public void startConnectsAuthenticatesAndMessagesGoBothWays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        hostCoreService(app);
        SeedUser.signIn(new User());

        MarsAppLike.get().initIMSDK();
        until(ImManager::isConnected);
        // the seeded shop answer of 2024-07-01 15:30 is the one unread message
        until(() -> ImManager.getUnreadCount() == 1);

        String conversation = ImSignIn.server.state().conversation(10001L, "50001");
        Agent agent = new Agent("agent-token-90001");
        agent.send(4, "{\"conversation_id\":\"" + conversation + "\",\"msg_type\":\"text\",\"content\":\"新豆到了\"}");
        until(() -> ImManager.getUnreadCount() == 2);

        Message message = new Gson().fromJson("{\"conversation_id\":\"" + conversation + "\",\"msg_type\":\"text\","
                + "\"content\":\"谢谢\",\"msg_req_id\":\"app-1\",\"user_type\":\"youzan_account\"}", Message.class);
        ImFactory.getInstance().getChatApi().sendMessage(message, "wsc").subscribe();
        JsonObject received = new JsonParser().parse(agent.next(11).get("body").getAsString()).getAsJsonObject();
        assertEquals("谢谢", received.get("content").getAsString());
        assertEquals("10001", received.get("sender_id").getAsString());
        agent.socket.close();

        // the config centre's event push: bound (reqType 101) at the start, pushed as reqType 100
        TestObserver<String> events = EventPushManager.INSTANCE.subscribe("mobile_broadcast", "config_center_pull").test();
        until(() -> ImSignIn.im.pushEvent("mobile_broadcast", "config_center_pull", "2") > 0);
        until(() -> events.valueCount() > 0);
        assertEquals("2", events.values().get(0));
    }
}
