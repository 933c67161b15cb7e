package com.dornevik.mars.business.message.im.ui;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.message.ImHost;
import com.dornevik.mars.medium.Idle;
import com.youzan.mobile.zanim.image.TimeFormatter;
import com.youzan.mobile.zanim.lifecycle.UnreadWhiteListManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat with a shop from the goods page: the conversation opens with history and the goods card, messages go both ways. */
public class ImChatTest extends BuyerChat {

    private static final String GOODS = "{\"kdt_id\":\"50001\",\"team_name\":\"山野咖啡\",\"source\":\"goods\","
            + "\"title\":\"挂耳咖啡\",\"img_url\":\"https://img.example/g.png\",\"price\":\"39.00\","
            + "\"link\":\"https://shop.example/goods/1\"}";

    @Test
    public void chatWithShopShowsHistoryAndGoodsCardThenSendsAndReceives() throws Exception {
        View root = open(PurchaseImChatActivity_.intent(RuntimeEnvironment.getApplication()).showTopic(true).topicMessage(GOODS).get());
        Idle.until(() -> ImHost.texts(root).contains(HISTORY_END) && ImHost.texts(root).contains("挂耳咖啡"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof JXConversationFragment);
        String conversationId = conversationId();

        // an empty text is not sent; two texts are, and both are listed
        TextView edit = root.findViewById(android.R.id.edit);
        edit.setText("   ");
        root.findViewById(com.youzan.mobile.zanim.R.id.btn_send).performClick();
        edit.setText("请问今天能发货吗？");
        root.findViewById(com.youzan.mobile.zanim.R.id.btn_send).performClick();
        edit.setText("要两盒");
        root.findViewById(com.youzan.mobile.zanim.R.id.btn_send).performClick();
        Idle.until(() -> ImHost.im.conversations().messages(conversationId).size() == 6);
        Idle.until(() -> ImHost.texts(root).contains("请问今天能发货吗？") && ImHost.texts(root).contains("要两盒"));
        assertEquals("", edit.getText().toString());

        // the shop reads them (own messages turn from unread to read), then answers: the pushed message appears
        try (Socket agent = new Socket("127.0.0.1", ImHost.im.port())) {
            Writer out = new OutputStreamWriter(agent.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(agent.getInputStream(), StandardCharsets.UTF_8));
            frame(out, 7, "{\"token\":\"agent-token-90001\"}");
            in.readLine();
            assertTrue(ImHost.texts(root).contains("未读"));
            frame(out, 49, "{\"conversation_id\":\"" + conversationId + "\"}");
            Idle.until(() -> !ImHost.texts(root).contains("未读"));
            frame(out, 4, "{\"conversation_id\":\"" + conversationId + "\",\"msg_type\":\"text\",\"content\":\"今天下午发出\"}");
            Idle.until(() -> ImHost.texts(root).contains("今天下午发出"));
        }
        // opening the conversation marked the shop's messages read
        assertEquals(0, ImHost.im.conversations().unread(conversationId, "user"));

        // the shop's self-service menu bar: an entry sends its menu message
        ImHost.find(root, "查订单").performClick();
        Idle.until(() -> "menu".equals(last(conversationId).get("msg_type").getAsString())
                && last(conversationId).get("content").getAsString().contains("order"));
    }

    @Test
    public void aWhiteListedConversationShowsNoReadStateAndOffersNoEvaluation() throws Exception {
        // the IM loads the unread white list as it starts (im.json puts the conversation with 果园直送 on it)
        Idle.until(() -> !UnreadWhiteListManager.getWhiteList().isEmpty());
        View root = open("{\"kdt_id\":\"50003\",\"team_name\":\"果园直送\",\"source\":\"web\"}");
        Idle.until(() -> ((RecyclerView) root.findViewById(com.youzan.mobile.zanim.R.id.conversation_view)).getAdapter().getItemCount() > 0);
        ((TextView) root.findViewById(android.R.id.edit)).setText("还有苹果吗？");
        root.findViewById(com.youzan.mobile.zanim.R.id.btn_send).performClick();
        Idle.until(() -> ImHost.texts(root).contains("还有苹果吗？"));
        assertFalse(ImHost.texts(root).contains("未读") || ImHost.texts(root).contains("已读"));
        JXConversationFragment chat = (JXConversationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertFalse(chat.getPresenter().isEvaluationEnabled("youzan_account"));
    }

    @Test
    public void historyIsPagedTwentyAtATime() throws Exception {
        String conversationId = ImHost.server.state().conversation(10001, "50003");
        try (Socket agent = new Socket("127.0.0.1", ImHost.im.port())) {
            Writer out = new OutputStreamWriter(agent.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(agent.getInputStream(), StandardCharsets.UTF_8));
            frame(out, 7, "{\"token\":\"agent-token-90004\"}");
            in.readLine();
            for (int i = 1; i <= 25; i++) {
                frame(out, 4, "{\"conversation_id\":\"" + conversationId + "\",\"msg_type\":\"text\",\"content\":\"第" + i + "条\"}");
                while (!in.readLine().contains("\"reqType\":4")) {
                    // pushes and notices before the answer
                }
            }
        }
        View root = open("{\"kdt_id\":\"50003\",\"team_name\":\"果园直送\",\"source\":\"web\"}");
        Idle.until(() -> ImHost.texts(root).contains("第25条"));
        // the first page holds the newest 20; reaching its top loads the 7 older ones before it
        RecyclerView list = root.findViewById(com.youzan.mobile.zanim.R.id.conversation_view);
        list.scrollToPosition(0);
        Idle.until(() -> list.getAdapter().getItemCount() == 27 && ImHost.texts(root).contains("苹果今天能发吗？"));
    }

    @Test
    public void pickedImageIsUploadedAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View root = openShop();
        String conversationId = conversationId();

        tool(root, "相册");
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cup.png");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        pick(photo.getAbsolutePath(), "image/png", photo.length(), 0);
        Idle.until(() -> "image".equals(last(conversationId).get("msg_type").getAsString())
                && last(conversationId).get("content").getAsString().startsWith("https://img.example/im/"));
    }

    @Test
    public void emojiFromEmotionPanelIsSentAndListed() throws Exception {
        View root = openShop();
        String conversationId = conversationId();
        RecyclerView list = root.findViewById(com.youzan.mobile.zanim.R.id.conversation_view);
        int shown = list.getAdapter().getItemCount();

        // the buyer's panel holds the emoji groups; a tapped emoji goes into the input and is sent as text
        root.findViewById(android.R.id.toggle).performClick();
        View pager = root.findViewById(com.youzan.mobile.zaninput.R.id.input_emotion_pager);
        Idle.until(() -> ImHost.first(pager, GridView.class) != null);
        GridView grid = (GridView) ImHost.first(pager, GridView.class);
        grid.performItemClick(null, 0, 0);
        root.findViewById(com.youzan.mobile.zanim.R.id.btn_send).performClick();
        Idle.until(() -> "text".equals(last(conversationId).get("msg_type").getAsString())
                && "[微笑]".equals(last(conversationId).get("content").getAsString()));
        Idle.until(() -> list.getAdapter().getItemCount() == shown + 1);
    }

    @Test
    public void theMessageMenuIsClosedWhenTheChatIsRecreated() throws Exception {
        View root = openShop();
        ImHost.find(root, HISTORY_END).performLongClick();
        assertTrue(Idle.until(() -> activity.getSupportFragmentManager().findFragmentByTag("CommonBubbleDialogFragment") != null));
        // a rotation recreates the screen; the menu's anchor and content are not kept
        controller.recreate();
        activity = controller.get();
        Idle.until(() -> ImHost.texts(activity.getWindow().getDecorView()).contains(HISTORY_END));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CommonBubbleDialogFragment"));
    }

    @Test
    public void messageFromYesterdayJustAfterMidnightShowsHour12InTwelveHourMode() throws Exception {
        openShop();
        ShadowSettings.set24HourTimeFormat(false);
        Calendar sent = Calendar.getInstance();
        sent.add(Calendar.DAY_OF_MONTH, -1);
        sent.set(Calendar.HOUR_OF_DAY, 0);
        sent.set(Calendar.MINUTE, 15);
        assertEquals("昨天凌晨 12:15", TimeFormatter.INSTANCE.formatChatTime(sent.getTimeInMillis()));
    }
}
