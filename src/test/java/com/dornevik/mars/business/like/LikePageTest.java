package com.dornevik.mars.business.like;

import static com.dornevik.mars.business.found.ContentHost.next;
import static com.dornevik.mars.business.found.ContentHost.screen;
import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;
import com.dornevik.mars.business.found.ContentHost;
import com.dornevik.mars.business.found.view.KOLItemView;
import com.dornevik.mars.business.like.ui.LikeFragment;
import com.dornevik.mars.business.message.ImHost;
import com.dornevik.mars.medium.base.activity.GeneralActivity;
import com.dornevik.mars.medium.util.AppIntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** The like page opened on a page key: its tab is chosen and shows the user's records; tabs switch. */
@RunWith(RobolectricTestRunner.class)
public class LikePageTest extends ContentHost {

    @Test
    public void opensOnTheKeysTabAndSwitchesTabs() throws Exception {
        ContentHost.login();
        AppIntentUtils.openLikePage(RuntimeEnvironment.getApplication(), "goodscollect");
        final Activity activity = next(null);
        until(() -> screen(activity).contains("纯棉四件套"));
        assertTrue(activity.findViewById(R.id.title_goods).isSelected());
        assertFalse(activity.findViewById(R.id.title_shop).isSelected());

        activity.findViewById(R.id.title_shop).performClick();
        until(() -> activity.findViewById(R.id.title_shop).isSelected() && screen(activity).contains("山野咖啡馆"));
        activity.findViewById(R.id.title_found).performClick();
        assertTrue(activity.findViewById(R.id.title_found).isSelected());
        assertFalse(activity.findViewById(R.id.title_goods).isSelected());
    }

    /** A page key given while the page has no view (detached) is kept and chosen once the view is back. */
    @Test
    public void aKeyGivenWithoutAViewIsChosenWhenTheViewIsBack() throws Exception {
        ContentHost.login();
        AppIntentUtils.openLikePage(RuntimeEnvironment.getApplication(), "like");
        FragmentManager fm = ((FragmentActivity) next(null)).getSupportFragmentManager();
        LikeFragment like = (LikeFragment) fm.findFragmentById(R.id.frag_container);
        fm.beginTransaction().detach(like).commitNow();
        like.selectPage("goodscollect");
        fm.beginTransaction().attach(like).commitNow();
        assertTrue(like.getView().findViewById(R.id.title_goods).isSelected());
    }

    /** The found tab recommends creators, each row with covers of its newest articles (one of them without pictures). */
    @Test
    public void foundTabRecommendsCreatorsWithArticlesWithoutPictures() throws Exception {
        ContentHost.login();
        AppIntentUtils.openLikePage(RuntimeEnvironment.getApplication(), "like");
        final Activity activity = next(null);
        activity.findViewById(R.id.title_found).performClick();
        final View decor = activity.getWindow().getDecorView();
        until(() -> ImHost.first(decor, KOLItemView.class) != null);
        String row = ContentHost.texts(ImHost.first(decor, KOLItemView.class));
        assertTrue(row, row.contains("咖啡师阿木") && row.contains("咖啡豆怎么保存"));
    }

    /** A turned screen (the activity made again from its saved state) shows one tab's records, not two over each other. */
    @Test
    public void aTurnedScreenShowsOneTab() throws Exception {
        ContentHost.login();
        AppIntentUtils.openLikePage(RuntimeEnvironment.getApplication(), "goodscollect");
        ActivityController<GeneralActivity> page = Robolectric.buildActivity(GeneralActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        until(() -> screen(page.get()).contains("纯棉四件套"));
        page.recreate();
        until(() -> screen(page.get()).contains("山野咖啡馆"));
        ViewGroup tabs = page.get().findViewById(R.id.like_frag_container);
        int shown = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            shown += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
    }
}
