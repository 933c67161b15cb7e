package com.dornevik.mars.business.found.follow;

import static com.dornevik.mars.business.found.ContentHost.host;
import static com.dornevik.mars.business.found.ContentHost.screen;
import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.found.ContentHost;
import com.dornevik.mars.business.found.ui.KOLDetailFragment_;
import com.dornevik.mars.business.user.UserFlagStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** KOL detail with its articles; follow / unfollow through the cover's button and the flag cache. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest extends ContentHost {

    private static Activity open() throws Exception {
        final Activity activity = host(KOLDetailFragment_.builder().kolId(6001).build());
        until(() -> screen(activity).contains("咖啡师阿木") && screen(activity).contains("冷萃咖啡在家做"));
        return activity;
    }

    @Test
    public void followTogglesAndStays() throws Exception {
        ContentHost.login();
        Activity activity = open();
        assertTrue(screen(activity).contains("咖啡豆怎么保存"));
        final TextView follow = activity.findViewById(R.id.btn_follow);
        final String unfollowed = activity.getString(R.string.follow);
        final String followed = activity.getString(R.string.followed);
        assertEquals(unfollowed, follow.getText().toString());
        assertFalse(UserFlagStore.getInstance().getFlag(6001));

        follow.performClick();
        assertEquals(followed, follow.getText().toString());
        until(() -> UserFlagStore.getInstance().getFlag(6001));

        UserFlagStore.getInstance().clear();
        Activity again = open();
        final TextView follow2 = again.findViewById(R.id.btn_follow);
        until(() -> followed.equals(follow2.getText().toString()));
        follow2.performClick();
        until(() -> UserFlagStore.getInstance().hasFlag(6001) && !UserFlagStore.getInstance().getFlag(6001));
        assertEquals(unfollowed, follow2.getText().toString());
    }
}
