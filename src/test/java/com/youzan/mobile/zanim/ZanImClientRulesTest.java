package com.youzan.mobile.zanim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.mobile.connect.base.ConnectException;
import com.youzan.mobile.connect.base.ConnectState;
import com.youzan.mobile.connect.base.ProtocolConstants;
import com.youzan.mobile.connect.base.annotation.Command;
import com.youzan.mobile.connect.base.annotation.Kdt;
import com.youzan.mobile.connect.base.annotation.Priority;
import com.youzan.mobile.connect.base.annotation.UserId;
import com.youzan.mobile.zanim.api.ApiFactory;
import com.youzan.mobile.zanim.api.ChatApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

/** The client's rules against a server the test plays: framing, error replies, heartbeat timeout, reconnect backoff. */
@RunWith(RobolectricTestRunner.class)
public class ZanImClientRulesTest {

    private final Gson gson = new Gson();
    private String errorBody = "{\"msg\":\"no such list\"}";

    private ZanImClient client(int port, List<Integer> states) {
        Application app = RuntimeEnvironment.getApplication();
        ImConnectionTest.hostCoreService(app);
        System.setProperty("mars.im.server", "127.0.0.1:" + port);
        ZanImClient client = new ZanImClient(app, "im-app.example", 7079, gson);
        client.getConnectionStateObservable().subscribe(states::add);
        client.start();
        client.connect();
        return client;
    }

    private static void idle(long ms) throws InterruptedException {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        Thread.sleep(30);
    }

    private static JsonObject nextFrame(BlockingQueue<JsonObject> in, int reqType) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            JsonObject f = in.poll(20, TimeUnit.MILLISECONDS);
            if (f != null && f.get("reqType").getAsInt() == reqType) {
                return f;
            }
            idle(10);
        }
        throw new AssertionError("no frame of reqType " + reqType);
    }

    @Test
    public void framesRequestsMapsErrorsAndDropsTheConnectionOnAMissedHeartbeat() throws Exception {
        ServerSocket server = new ServerSocket(0);
        BlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();
        BlockingQueue<Socket> accepted = new LinkedBlockingQueue<>();
        acceptAll(server, frames, accepted);
        List<Integer> states = new CopyOnWriteArrayList<>();
        ZanImClient client = client(server.getLocalPort(), states);
        client.startConnection("tok-1", "wsc", null);

        JsonObject auth = nextFrame(frames, 7);
        assertEquals("wsc", auth.get("requestChannel").getAsString());
        JsonObject authBody = new JsonParser().parse(auth.get("body").getAsString()).getAsJsonObject();
        assertEquals("tok-1", authBody.get("token").getAsString());
        assertEquals("normal", authBody.get("login_biz").getAsString());
        for (int i = 0; i < 100 && !states.contains(ConnectState.AUTHENTICATED); i++) {
            idle(20);
        }
        assertTrue(states.contains(ConnectState.AUTHENTICATED));

        ChatApi api = new ApiFactory(client, gson).create(ChatApi.class);
        TestObserver<?> list = api.fetchConversation("wsc", "{\"limit\":5}").test();
        JsonObject request = nextFrame(frames, 3);
        assertEquals("{\"limit\":5}", request.get("body").getAsString());
        assertFalse(request.get("reqId").getAsString().isEmpty());
        for (int i = 0; i < 100 && list.errorCount() == 0; i++) {
            idle(20);
        }
        list.assertError(e -> e instanceof ConnectException && ((ConnectException) e).getCode() == 1
                && "no such list".equals(e.getMessage()));

        // the server answers no ping: after the interval a ping goes out, after the timeout the client drops the socket
        idle(HeartBeat.interval);
        nextFrame(frames, 1);
        states.clear();
        idle(HeartBeat.timeout);
        for (int i = 0; i < 100 && !states.contains(ConnectState.DISCONNECTED); i++) {
            idle(20);
        }
        assertTrue(states.contains(ConnectState.DISCONNECTED));
        // and comes back 3 s later, signing in again
        idle(3000);
        nextFrame(frames, 7);
        assertEquals(2, accepted.size());
        server.close();
    }

    @Test
    public void anErrorReplyWhoseBodyIsNotJsonStillFailsTheCall() throws Exception {
        errorBody = "busy";
        ServerSocket server = new ServerSocket(0);
        BlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();
        ZanImClient client = signedIn(server, frames);
        TestObserver<?> list = new ApiFactory(client, gson).create(ChatApi.class).fetchConversation("wsc", "{}").test();
        nextFrame(frames, 3);
        for (int i = 0; i < 100 && list.errorCount() == 0; i++) {
            idle(20);
        }
        list.assertError(e -> e instanceof ConnectException
                && ((ConnectException) e).getCode() == ProtocolConstants.ErrorCodes.INSTANCE.getCodeIoError());
        server.close();
    }

    /** A service method whose @Command is followed by another runtime annotation. */
    interface PrioritizedApi {
        @Command(type = 3)
        @Priority(1)
        Observable<Map<String, Object>> fetchConversation(@Kdt String kdtId, @UserId String body);
    }

    @Test
    public void aCommandFollowedByAnotherAnnotationIsSentWithItsType() throws Exception {
        ServerSocket server = new ServerSocket(0);
        BlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();
        ZanImClient client = signedIn(server, frames);
        new ApiFactory(client, gson).create(PrioritizedApi.class).fetchConversation("wsc", "{\"limit\":2}").test();
        assertEquals("{\"limit\":2}", nextFrame(frames, 3).get("body").getAsString());
        server.close();
    }

    /** A client signed in to a server that serves each connection with serveSilently. */
    private ZanImClient signedIn(ServerSocket server, BlockingQueue<JsonObject> frames)
            throws InterruptedException {
        acceptAll(server, frames, new LinkedBlockingQueue<>());
        List<Integer> states = new CopyOnWriteArrayList<>();
        ZanImClient client = client(server.getLocalPort(), states);
        client.startConnection("tok-1", "wsc", null);
        for (int i = 0; i < 100 && !states.contains(ConnectState.AUTHENTICATED); i++) {
            idle(20);
        }
        return client;
    }

    /** Serves each connection the server accepts with serveSilently, keeping its socket in accepted. */
    private void acceptAll(ServerSocket server, BlockingQueue<JsonObject> frames, BlockingQueue<Socket> accepted) {
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    accepted.add(s);
                    new Thread(() -> serveSilently(s, frames)).start();
                }
            } catch (Exception closed) {
                // stopped
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Answers sign-in, fails every other request, never answers a ping. */
    private void serveSilently(Socket s, BlockingQueue<JsonObject> frames) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject f = new JsonParser().parse(line).getAsJsonObject();
                frames.add(f);
                int type = f.get("reqType").getAsInt();
                if (type == 1) {
                    continue;
                }
                JsonObject reply = f.deepCopy();
                reply.addProperty("status", type == 7 ? 0 : 1);
                reply.addProperty("body", type == 7 ? "{\"admin_id\":\"1\",\"kdt_id\":\"2\"}" : errorBody);
                out.write((reply + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (Exception closed) {
            // the client went away
        }
    }

    @Test
    public void retriesEveryThreeSecondsAndGivesUpAfterThirtyFailures() throws Exception {
        ServerSocket probe = new ServerSocket(0);
        int deadPort = probe.getLocalPort();
        probe.close();
        List<Integer> states = new CopyOnWriteArrayList<>();
        client(deadPort, states);
        for (int i = 0; i < 50 && !states.contains(ConnectState.CONNECTING); i++) {
            idle(20);
        }
        idle(200);
        idle(2500);
        assertEquals("no retry before 3 s", 1, count(states, ConnectState.CONNECTING));
        for (int i = 0; i < 40 && !states.contains(ConnectState.SERVER_INVALID); i++) {
            idle(500);
            idle(500);
            idle(2000);
        }
        assertEquals(ConnectState.SERVER_INVALID, (int) states.get(states.size() - 1));
        assertEquals("the first attempt and 30 retries", 31, count(states, ConnectState.CONNECTING));
    }

    private static int count(List<Integer> states, int state) {
        int n = 0;
        for (int s : states) {
            n += s == state ? 1 : 0;
        }
        return n;
    }
}
