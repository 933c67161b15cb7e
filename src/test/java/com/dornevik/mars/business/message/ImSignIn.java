package com.dornevik.mars.business.message;

import android.app.Application;
import android.content.ComponentName;

import com.dornevik.mars.business.account.User;
import com.dornevik.mars.business.message.im.config.ImManager;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.server.ImServer;
import com.dornevik.mars.server.StandInServer;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.zanim.CoreService;
import com.youzan.mobile.zanim.ZanIMManager;

import kotlin.Lazy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/** Test host (not a test): both stand-in servers, buyer 10001 signed in with a live IM connection, a shop agent's raw connection. */
public final class ImSignIn {

    public static StandInServer server;
    public static ImServer im;

    public static void startServers() throws Exception {
        server = StandInServer.start(0);
        im = ImServer.start(0, server);
        System.setProperty("mars.server", server.baseUrl());
        System.setProperty("mars.im.server", im.address());
    }

    public static void stopServers() {
        im.stop();
        server.stop();
    }

    /** Buyer 10001 (seed token of users.json) signed in, CoreService's binder handed to bindService, IM started as at login. */
    public static void buyer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignInModel signIn = new SignInModel();
        signIn.accessToken = "seed-token-10001";
        signIn.refreshToken = "seed-refresh-10001";
        signIn.expiresIn = 3600;
        ZanAccount.services().accountStore().save(signIn);
        // ZanIMManager keeps the account store of the first app instance it ran in: one per process
        // on a device, one per test here. An earlier test (say, one that started the IM as a guest)
        // left its own; it gets the sign-in too.
        try {
            Field store = ZanIMManager.class.getDeclaredField("accountStore$delegate");
            store.setAccessible(true);
            Lazy<?> lazy = (Lazy<?>) store.get(ZanIMManager.INSTANCE);
            if (lazy.isInitialized()) {
                ((AccountStore) lazy.getValue()).save(signIn);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        User user = new User();
        user.adminId = 10001;
        user.nickName = "小火星";
        UserManager.setUser(user);
        UserManager.refreshProvider();
        // as on a device: an explicit unbind does not call onServiceDisconnected
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                Robolectric.setupService(CoreService.class).onBind(null));
        if (ImManager.isConnected()) {
            // an earlier test's session (the IM client lives as long as the JVM): log out first, as the app does;
            // its sign-out reaches the server before the new session starts (which it would end)
            long before = signOuts();
            ImManager.onLogout(app);
            Idle.until(() -> im.conversations().online().isEmpty() && signOuts() > before);
        }
        ImManager.onLogin(app);
        Idle.until(ImManager::isConnected);
    }

    private static long signOuts() {
        return server.state().requests().stream().filter(line -> line.contains("message.app/1.0.0/logout")).count();
    }

    /** A text from a shop agent (token of im.json) into the buyer's conversation with that shop. */
    public static void agentSays(String token, String kdtId, String text) throws Exception {
        String conversation = server.state().conversation(10001L, kdtId);
        String[] at = im.address().split(":");
        try (Socket socket = new Socket(at[0], Integer.parseInt(at[1]))) {
            OutputStream out = socket.getOutputStream();
            out.write((frame(7, "{\"token\":\"" + token + "\"}") + frame(4, "{\"conversation_id\":\"" + conversation
                    + "\",\"msg_type\":\"text\",\"content\":\"" + text + "\"}")).getBytes(StandardCharsets.UTF_8));
            out.flush();
            // both answers read: the message is stored and pushed
            socket.getInputStream().read(new byte[1]);
            Thread.sleep(300);
        }
    }

    private static String frame(int reqType, String body) {
        return "{\"version\":9,\"reqType\":" + reqType + ",\"reqId\":\"a" + System.nanoTime() + "\",\"requestChannel\":\"wsc\",\"body\":"
                + new com.google.gson.JsonPrimitive(body) + "}\r\n";
    }
}
