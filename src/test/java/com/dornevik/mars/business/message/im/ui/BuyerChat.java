package com.dornevik.mars.business.message.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test base of the buyer's chat: the stand-in servers for the class, the buyer signed in for each
 * test, the chat screen (gone after the test), and the shop's side as IM frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-mdpi")
public abstract class BuyerChat {

    /** Chat parameters of the shop whose history ends with HISTORY_END (data/im.json). */
    static final String SHOP = "{\"kdt_id\":\"50001\",\"team_name\":\"山野咖啡\",\"source\":\"web\"}";
    static final String HISTORY_END = "已为您加急发货，请留意物流。";

    ActivityController<PurchaseImChatActivity_> controller;
    PurchaseImChatActivity_ activity;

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
        // the screen goes (its fragment takes no more events of the conversation's channel)
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ImHost.logout();
    }

    /** Opens the chat screen; its window's root view. */
    View open(Intent intent) {
        controller = Robolectric.buildActivity(PurchaseImChatActivity_.class, intent).setup();
        activity = controller.get();
        return activity.getWindow().getDecorView();
    }

    /** Opens the chat as the web does, with these chat parameters. */
    View open(String chatParams) {
        return open(PurchaseImChatActivity_.intent(RuntimeEnvironment.getApplication()).fromWeb(true).chatParams(chatParams).get());
    }

    /** Opens the chat with SHOP and waits for its history. */
    View openShop() throws Exception {
        View root = open(SHOP);
        assertTrue(Idle.until(() -> ImHost.texts(root).contains(HISTORY_END)));
        return root;
    }

    String conversationId() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getArguments().getString("conversationId");
    }

    static JsonObject last(String conversationId) {
        List<JsonObject> messages = ImHost.im.conversations().messages(conversationId);
        return messages.get(messages.size() - 1);
    }

    /** Taps the toolbox item with this title. */
    static void tool(View root, String title) throws Exception {
        root.findViewById(com.youzan.mobile.zanim.R.id.btn_extra).performClick();
        assertTrue(Idle.until(() -> ImHost.find(root, title) != null));
        ImHost.first((View) ImHost.find(root, title).getParent(), ImageView.class).performClick();
    }

    /** The picker the screen started hands back this file. */
    void pick(String path, String mimeType, long size, long duration) {
        Intent picker = shadowOf(activity).getNextStartedActivity();
        MediaEntity picked = new MediaEntity();
        picked.setPath(path);
        picked.setMimeType(mimeType);
        picked.setSize(size);
        picked.setDuration(duration);
        ArrayList<MediaEntity> list = new ArrayList<>();
        list.add(picked);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PickerActivity.KEY_PICK_LIST, list));
    }

    /** One IM frame of the shop's side (as the app's client writes them). */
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
