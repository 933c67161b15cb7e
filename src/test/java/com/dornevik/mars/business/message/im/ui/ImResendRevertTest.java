package com.dornevik.mars.business.message.im.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.message.ImHost;
import com.dornevik.mars.medium.Idle;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A failed message sent again from its failure mark; a message the shop recalls, as the buyer sees it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-mdpi")
public class ImResendRevertTest {

    private View root;
    private String conversationId;

    @BeforeClass
    public static void startServers() throws Exception {
        ImHost.start();
    }

    @Before
    public void openChat() throws Exception {
        ImHost.login();
        Intent intent = PurchaseImChatActivity_.intent(RuntimeEnvironment.getApplication())
                .fromWeb(true).chatParams("{\"kdt_id\":\"50001\",\"team_name\":\"山野咖啡\",\"source\":\"web\"}").get();
        PurchaseImChatActivity_ activity = Robolectric.buildActivity(PurchaseImChatActivity_.class, intent).setup().get();
        root = activity.getWindow().getDecorView();
        assertTrue(Idle.until(() -> ImHost.texts(root).contains("已为您加急发货，请留意物流。")));
        conversationId = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getArguments().getString("conversationId");
    }

    @After
    public void logout() {
        ImHost.logout();
    }

    @Test
    public void refusedTextShowsFailedAndItsMarkSendsItAgain() throws Exception {
        ImHost.im.refuseNextSend("服务繁忙");
        ((TextView) root.findViewById(android.R.id.edit)).setText("能开发票吗？");
        root.findViewById(com.youzan.mobile.zanim.R.id.btn_send).performClick();
        assertTrue(Idle.until(() -> failed("能开发票吗？")));
        assertEquals("发送失败: 服务繁忙", ShadowToast.getTextOfLatestToast());
        assertTrue(ImHost.texts(root).contains("服务繁忙"));
        assertFalse(stored("能开发票吗？"));

        warning("能开发票吗？").performClick();
        assertTrue(Idle.until(() -> stored("能开发票吗？") && warning("能开发票吗？") != null && !failed("能开发票吗？")));
        // the card is the same one, not a second copy
        assertEquals(1, Collections.frequency(ImHost.texts(root), "能开发票吗？"));
    }

    @Test
    public void messageRecalledByShopShowsAsRecalled() throws Exception {
        try (Socket agent = new Socket("127.0.0.1", ImHost.im.port())) {
            Writer out = new OutputStreamWriter(agent.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(agent.getInputStream(), StandardCharsets.UTF_8));
            frame(out, 7, "{\"token\":\"agent-token-90001\"}");
            in.readLine();
            frame(out, 4, "{\"conversation_id\":\"" + conversationId + "\",\"msg_type\":\"text\",\"content\":\"价格标错了，是49元\"}");
            String reply;
            while (!(reply = in.readLine()).contains("\"reqType\":4")) {
                // pushes and notices before the answer
            }
            String sent = new JsonParser().parse(reply).getAsJsonObject().get("body").getAsString();
            long msgId = new JsonParser().parse(sent).getAsJsonObject().get("msg_id").getAsLong();
            assertTrue(Idle.until(() -> ImHost.texts(root).contains("价格标错了，是49元")));

            frame(out, 35, "{\"conversation_id\":\"" + conversationId + "\",\"msg_ids\":[" + msgId + "]}");
            assertTrue(Idle.until(() -> ImHost.texts(root).contains("对方撤回了一条消息")));
            assertFalse(ImHost.texts(root).contains("价格标错了，是49元"));
        }
        JsonObject last = last();
        assertTrue(last.get("is_revoked").getAsBoolean());
    }

    /** The failure mark of the listed self-message card showing this text. */
    private View warning(String text) {
        RecyclerView list = root.findViewById(com.youzan.mobile.zanim.R.id.conversation_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (ImHost.find(card, text) != null) {
                return card.findViewById(com.youzan.mobile.zanim.R.id.send_warning);
            }
        }
        return null;
    }

    private boolean failed(String text) {
        View mark = warning(text);
        return mark != null && mark.isShown();
    }

    private boolean stored(String text) {
        return "text".equals(last().get("msg_type").getAsString()) && text.equals(last().get("content").getAsString());
    }

    private JsonObject last() {
        List<JsonObject> messages = ImHost.im.conversations().messages(conversationId);
        return messages.get(messages.size() - 1);
    }

    private static void frame(Writer out, int reqType, String body) throws Exception {
        JsonObject f = new JsonObject();
        f.addProperty("version", 9);
        f.addProperty("reqType", reqType);
        f.addProperty("reqId", String.valueOf(reqType));
        f.addProperty("requestChannel", "wsc");
        f.addProperty("body", body);
        out.write(f + "\n");
        out.flush();
    }
}
