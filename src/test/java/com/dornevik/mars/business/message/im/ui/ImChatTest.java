package com.dornevik.mars.business.message.im.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.message.ImHost;
import com.dornevik.mars.medium.Idle;
import com.google.gson.JsonObject;
import com.youzan.mobile.zanim.picker.core.MediaEntity;
import com.youzan.mobile.zanim.picker.ui.PickerActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat with a shop from the goods page: the conversation opens with history and the goods card, messages go both ways. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-mdpi")
public class ImChatTest {

    private static final String GOODS = "{\"kdt_id\":\"50001\",\"team_name\":\"山野咖啡\",\"source\":\"goods\","
            + "\"title\":\"挂耳咖啡\",\"img_url\":\"https://img.example/g.png\",\"price\":\"39.00\","
            + "\"link\":\"https://shop.example/goods/1\"}";

    @BeforeClass
    public static void startServers() throws Exception {
        ImHost.start();
    }

    @AfterClass
    public static void stopServers() {
        ImHost.stop();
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
    public void chatWithShopShowsHistoryAndGoodsCardThenSendsAndReceives() throws Exception {
        Intent intent = PurchaseImChatActivity_.intent(RuntimeEnvironment.getApplication())
                .showTopic(true).topicMessage(GOODS).get();
        PurchaseImChatActivity_ activity = Robolectric.buildActivity(PurchaseImChatActivity_.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        Idle.until(() -> ImHost.texts(root).contains("已为您加急发货，请留意物流。") && ImHost.texts(root).contains("挂耳咖啡"));
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(fragment instanceof JXConversationFragment);
        String conversationId = fragment.getArguments().getString("conversationId");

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
        Idle.until(() -> {
            List<JsonObject> messages = ImHost.im.conversations().messages(conversationId);
            JsonObject last = messages.get(messages.size() - 1);
            return "menu".equals(last.get("msg_type").getAsString()) && last.get("content").getAsString().contains("order");
        });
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
        Intent intent = PurchaseImChatActivity_.intent(RuntimeEnvironment.getApplication())
                .fromWeb(true).chatParams("{\"kdt_id\":\"50003\",\"team_name\":\"果园直送\",\"source\":\"web\"}").get();
        PurchaseImChatActivity_ activity = Robolectric.buildActivity(PurchaseImChatActivity_.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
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
        Intent intent = PurchaseImChatActivity_.intent(app)
                .fromWeb(true).chatParams("{\"kdt_id\":\"50001\",\"team_name\":\"山野咖啡\",\"source\":\"web\"}").get();
        PurchaseImChatActivity_ activity = Robolectric.buildActivity(PurchaseImChatActivity_.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        Idle.until(() -> ImHost.texts(root).contains("已为您加急发货，请留意物流。"));
        String conversationId = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getArguments().getString("conversationId");

        root.findViewById(com.youzan.mobile.zanim.R.id.btn_extra).performClick();
        Idle.until(() -> ImHost.find(root, "相册") != null);
        ImHost.first((View) ImHost.find(root, "相册").getParent(), ImageView.class).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();

        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cup.png");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        MediaEntity picked = new MediaEntity();
        picked.setPath(photo.getAbsolutePath());
        picked.setMimeType("image/png");
        picked.setSize(photo.length());
        ArrayList<MediaEntity> list = new ArrayList<>();
        list.add(picked);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PickerActivity.KEY_PICK_LIST, list));
        Idle.until(() -> {
            List<JsonObject> messages = ImHost.im.conversations().messages(conversationId);
            JsonObject last = messages.get(messages.size() - 1);
            return "image".equals(last.get("msg_type").getAsString())
                    && last.get("content").getAsString().startsWith("https://img.example/im/");
        });
    }

    @Test
    public void emojiFromEmotionPanelIsSentAndListed() throws Exception {
        Intent intent = PurchaseImChatActivity_.intent(RuntimeEnvironment.getApplication())
                .fromWeb(true).chatParams("{\"kdt_id\":\"50001\",\"team_name\":\"山野咖啡\",\"source\":\"web\"}").get();
        PurchaseImChatActivity_ activity = Robolectric.buildActivity(PurchaseImChatActivity_.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        Idle.until(() -> ImHost.texts(root).contains("已为您加急发货，请留意物流。"));
        String conversationId = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getArguments().getString("conversationId");
        RecyclerView list = root.findViewById(com.youzan.mobile.zanim.R.id.conversation_view);
        int shown = list.getAdapter().getItemCount();

        // the buyer's panel holds the emoji groups; a tapped emoji goes into the input and is sent as text
        root.findViewById(android.R.id.toggle).performClick();
        View pager = root.findViewById(com.youzan.mobile.zaninput.R.id.input_emotion_pager);
        Idle.until(() -> ImHost.first(pager, GridView.class) != null);
        GridView grid = (GridView) ImHost.first(pager, GridView.class);
        grid.performItemClick(null, 0, 0);
        root.findViewById(com.youzan.mobile.zanim.R.id.btn_send).performClick();
        Idle.until(() -> {
            List<JsonObject> messages = ImHost.im.conversations().messages(conversationId);
            JsonObject last = messages.get(messages.size() - 1);
            return "text".equals(last.get("msg_type").getAsString()) && "[微笑]".equals(last.get("content").getAsString());
        });
        Idle.until(() -> list.getAdapter().getItemCount() == shown + 1);
    }

    static void frame(Writer out, int reqType, String body) throws Exception {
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
