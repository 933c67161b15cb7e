package com.dornevik.mars.business.comment;

import static com.dornevik.mars.business.found.ContentHost.host;
import static com.dornevik.mars.business.found.ContentHost.screen;
import static com.dornevik.mars.business.found.ContentHost.texts;
import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.comment.ui.AllCommentsFragment_;
import com.dornevik.mars.business.comment.view.CommentItemView;
import com.dornevik.mars.business.found.ContentHost;
import com.dornevik.mars.medium.Idle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** All comments of an article: list, post (empty refused), praise toggle, more sub-comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp-mdpi") // the list's rows and its last-page footer on one screen
public class CommentsTest extends ContentHost {

    private static Activity open() throws Exception {
        return open(7001, 6001, 2);
    }

    private static Activity open(long article, long kol, int rows) throws Exception {
        final Activity activity = host(AllCommentsFragment_.builder().articleId(article).kolId(kol).build());
        final RecyclerView list = activity.findViewById(com.youzan.mobile.privacypolicytool.R.id.recycler_view);
        // each page of the list rebinds every row, which starts a row's sub-comment paging over:
        // the list's last page is in and its rows are bound before a test taps
        until(() -> list.getChildCount() >= rows && texts(list).contains(activity.getString(R.string.toast_has_loaded_finish)));
        Idle.settle();
        return activity;
    }

    @Test
    public void subCommentsPageOnUntilAllAreShown() throws Exception {
        Activity activity = open(7002, 6001, 1);
        CommentItemView comment = findWithMore(activity.findViewById(com.youzan.mobile.privacypolicytool.R.id.recycler_view));
        final android.view.ViewGroup subs = comment.findViewById(R.id.sub_comments_container);
        assertEquals("4 rows and the launcher", 5, subs.getChildCount());
        for (final int rows : new int[]{8, 16, 18}) {
            subs.getChildAt(subs.getChildCount() - 1).performClick();
            until(() -> subs.getChildCount() >= rows);
        }
        assertEquals("all 18, no launcher", 18, subs.getChildCount());
        assertTrue(texts(subs).contains("冷萃第18天打卡"));
    }

    @Test
    public void postedCommentIsListedAndEmptyTextCannotBeSent() throws Exception {
        ContentHost.login();
        Activity activity = open();
        EditText editor = activity.findViewById(android.R.id.edit);
        View send = activity.findViewById(R.id.btn_send);
        editor.setText("");
        assertEquals(View.GONE, send.getVisibility());

        editor.setText("写得真好");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        final RecyclerView list = activity.findViewById(com.youzan.mobile.privacypolicytool.R.id.recycler_view);
        until(() -> texts(list.getChildAt(0)).contains("写得真好"));
        assertEquals("", editor.getText().toString());

        Activity again = open();
        assertTrue(screen(again).contains("写得真好"));
    }

    @Test
    public void praiseTogglesAndStays() throws Exception {
        ContentHost.login();
        Activity activity = open();
        RecyclerView list = activity.findViewById(com.youzan.mobile.privacypolicytool.R.id.recycler_view);
        final CommentItemView first = findWithMore(list);
        final TextView praise = first.findViewById(R.id.btn_praise);
        final int before = Integer.parseInt(praise.getText().toString());
        praise.performClick();
        until(() -> praise.getText().toString().equals(String.valueOf(before + 1)));

        Activity reopened = open();
        CommentItemView same = findWithMore(reopened.findViewById(com.youzan.mobile.privacypolicytool.R.id.recycler_view));
        final TextView praise2 = same.findViewById(R.id.btn_praise);
        assertEquals(String.valueOf(before + 1), praise2.getText().toString());
        praise2.performClick();
        until(() -> praise2.getText().toString().equals(String.valueOf(before)));

    }

    @Test
    public void praiseIconSitsRightOfTheCount() throws Exception {
        Activity activity = open();
        TextView praise = findWithMore(activity.findViewById(com.youzan.mobile.privacypolicytool.R.id.recycler_view)).findViewById(R.id.btn_praise);
        assertNull(praise.getCompoundDrawables()[0]);
        assertNotNull(praise.getCompoundDrawables()[2]);
    }

    private static CommentItemView findWithMore(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v instanceof CommentItemView && ((android.view.ViewGroup) v.findViewById(R.id.sub_comments_container)).getChildCount() > 1) {
                return (CommentItemView) v;
            }
        }
        throw new AssertionError("no comment with sub-comments");
    }
}
