package com.dornevik.mars.business.message.im.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.message.ImHost;
import com.dornevik.mars.medium.Idle;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A failed message sent again from its failure mark; a message the shop recalls, as the buyer sees it. */
public class ImResendRevertTest extends BuyerChat {

    private View root;
    private String conversationId;

    @Before
    public void openChat() throws Exception {
        root = openShop();
        conversationId = conversationId();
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
        JsonObject last = last(conversationId);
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
        return "text".equals(last(conversationId).get("msg_type").getAsString()) && text.equals(last(conversationId).get("content").getAsString());
    }
}
