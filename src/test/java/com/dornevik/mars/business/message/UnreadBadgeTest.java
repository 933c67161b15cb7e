package com.dornevik.mars.business.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.business.message.im.config.ImManager;
import com.dornevik.mars.medium.browser.config.view.GoodsDetailDropMenuView;
import com.youzan.mobile.zanim.ImFactory;
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The message-centre badge of a goods page's drop menu follows the IM unread count: a shop's message raises it, reading the conversation or logging out clears it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-mdpi")
public class UnreadBadgeTest {

    @BeforeClass
    public static void start() throws Exception {
        ImSignIn.startServers();
    }

    @After
    public void signOut() {
        UserManager.logout();
    }

    @AfterClass
    public static void stop() {
        ImSignIn.stopServers();
    }

    @Test
    public void dropMenuBadgeFollowsTheUnreadCount() throws Exception {
        ImSignIn.buyer();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(page);
        FrameLayout content = new FrameLayout(page);
        content.addView(anchor);
        page.setContentView(content);
        GoodsDetailDropMenuView menu = new GoodsDetailDropMenuView(page);
        menu.attachTo(page, anchor, 0, 0);
        TextView badge = menu.findViewById(R.id.indicator_badge);
        // the seeded shop answer of 2024-07-01 15:30 is unread
        Idle.until(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));

        ImSignIn.agentSays("agent-token-90001", "50001", "新豆子到了");
        Idle.until(() -> "2".equals(badge.getText().toString()));
        assertEquals(2, ImManager.getUnreadCount());

        // what the chat screen (another part) does on opening the conversation: read on the server, then the MarkRead broadcast
        String conversation = ImSignIn.server.state().conversation(10001L, "50001");
        ImFactory.getInstance().getChatApi().markConversationRead(conversation, "wsc").subscribe();
        Idle.until(() -> ImSignIn.im.conversations().unread(conversation, "user") == 0);
        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent(MessageListFragment.ACTION_MARK_READ)
                .putExtra("conversationId", conversation));
        Idle.until(() -> badge.getVisibility() != View.VISIBLE);
        assertEquals(0, ImManager.getUnreadCount());

        ImSignIn.agentSays("agent-token-90001", "50001", "还在吗？");
        Idle.until(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        MarsAppLike.get().logout();
        Idle.until(() -> badge.getVisibility() != View.VISIBLE);
    }
}
