package com.dornevik.mars.medium.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dornevik.mars.R;
import com.dornevik.mars.business.main.FragmentRouter;
import com.dornevik.mars.business.setting.AboutUsFragment;
import com.dornevik.mars.business.setting.SettingFragment;
import com.dornevik.mars.business.user.record.ui.UserGoodsCollectionFragment;
import com.dornevik.mars.business.user.record.ui.UserShopCollectionFragment;
import com.dornevik.mars.business.user.record.ui.UserViewedGoodsFragment;
import com.dornevik.mars.host.ServerRule;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.account.AppApi;
import com.dornevik.mars.medium.base.activity.GeneralActivity;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.setting.SettingItemHelper;
import com.dornevik.mars.medium.setting.UserSettingManager;
import com.dornevik.mars.medium.setting.entity.ToolItem;
import com.dornevik.mars.medium.setting.entity.ToolItemGroup;
import com.dornevik.mars.medium.view.ListItemButtonView;
import com.dornevik.mars.medium.view.ListItemButtonView_;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** GeneralActivity hosts a BaseFragment; FragmentRouter's page keys open their pages. */
@RunWith(RobolectricTestRunner.class)
public class PageHostTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    @Test
    public void aboutUsMenuItemOpensItsPageInGeneralActivity() throws Exception {
        AppApi.fetchUserMenus();
        assertTrue(Idle.until(() -> UserSettingManager.getInstance().getSetting() != null));
        ToolItem about = null;
        for (ToolItemGroup group : UserSettingManager.getInstance().getSetting().getToolItemGroups()) {
            for (ToolItem item : group.userNavToolItemList) {
                if ("about_us".equals(SettingItemHelper.getViewKey(item))) {
                    about = item;
                }
            }
        }
        assertNotNull(about);
        ListItemButtonView button = ListItemButtonView_.create(RuntimeEnvironment.getApplication());
        SettingItemHelper.bindClickListener(button, about);
        button.performClick();

        Intent started = Idle.nextStarted(null);
        assertEquals(GeneralActivity.class.getName(), started.getComponent().getClassName());
        GeneralActivity host = Robolectric.buildActivity(GeneralActivity.class, started).setup().get();
        Idle.until(() -> host.getSupportFragmentManager().findFragmentById(R.id.frag_container) != null);
        Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        assertTrue(shown instanceof AboutUsFragment);
        assertTrue(shown.isAdded());
    }

    @Test
    public void everyPageKeyBuildsItsFragmentAndUnknownKeysOpenNothing() {
        Class<?>[] expected = {UserGoodsCollectionFragment.class, UserShopCollectionFragment.class,
                UserViewedGoodsFragment.class, AboutUsFragment.class, SettingFragment.class};
        String[] keys = {"goodscollect", "shopcollect", "goodsscan", "about_us", "setting"};
        for (int i = 0; i < keys.length; i++) {
            FragmentRouter.getInstance().openPage(keys[i]);
            Intent started = Idle.nextStarted(null);
            assertNotNull(keys[i], started);
            Fragment fragment = FragmentRegistry.remove(started.getStringExtra("key_fragment"));
            assertTrue(keys[i], expected[i].isInstance(fragment));
        }
        FragmentRouter.getInstance().openPage("no_such_page");
        assertNull(Idle.nextStarted(null));
    }

    public static class Nested extends BaseFragment {
        @Override
        public String getPageName() {
            return "nested";
        }

        void close() {
            finish();
        }
    }

    @Test
    public void nestedFragmentFinishRemovesItselfFromItsParent() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment parent = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(parent, "parent").commitNow();
        Nested child = new Nested();
        parent.getChildFragmentManager().beginTransaction().add(child, "child").commitNow();
        child.close();
        Idle.settle();
        assertTrue(parent.getChildFragmentManager().getFragments().isEmpty());
        assertFalse(activity.isFinishing());
    }
}
