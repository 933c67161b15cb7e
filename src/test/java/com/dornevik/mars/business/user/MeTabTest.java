package com.dornevik.mars.business.user;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.business.debug.DebugSettingActivity;
import com.dornevik.mars.business.main.HomeActivity_;
import com.dornevik.mars.medium.base.activity.GeneralActivity;
import com.dornevik.mars.medium.view.SmartNotificationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertTrue;

/** The "me" tab: the Weex user page in the home screen, and the native user page with its server data. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends UserPartTest {

    @Test
    public void homeMeTabShowsTheWeexUserPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity_.class).putExtra("extra_open_tab", "uc");
        final HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class, intent).setup().get();
        until(() -> {
            for (Fragment f : home.getSupportFragmentManager().findFragmentById(R.id.frag_container)
                    .getChildFragmentManager().getFragments()) {
                if (f instanceof UserWeexFragment && f.isVisible()) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void nativeUserPageShowsNameOrderBadgesMenusAndNotice() throws Exception {
        signIn();
        new UserNavigationFragment_().showAsActivity();
        final GeneralActivity host = openNext(GeneralActivity.class);
        final View root = host.getWindow().getDecorView();
        until(() -> texts(root).contains("小火星") && texts(root).contains("七月上新：咖啡节全场满减")
                && texts(root).contains("优惠券") && texts(root).contains("1张可用"));
        until(() -> ((SmartNotificationView) host.findViewById(R.id.ic_notify_order_to_pay)).getVisibility() == View.VISIBLE);

        // debug builds reach the debug settings from a long press on the message icon
        host.getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        host.findViewById(R.id.btn_to_msg).performLongClick();
        assertTrue(started(DebugSettingActivity.class));
    }
}
