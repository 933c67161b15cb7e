package com.dornevik.mars.business.groupon;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.Shop;
import com.dornevik.mars.medium.Idle;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The groupon channel as the push handler opens it: today's list and a goods of it, the tomorrow tab, a start reminder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class GrouponTabActivityTest extends Shop {

    private static GrouponTabActivity open() {
        return Robolectric.buildActivity(GrouponActivity_.class,
                GrouponActivity_.intentBuilder(RuntimeEnvironment.getApplication()).get()).setup().get();
    }

    @Test
    public void todayListsThenTomorrowTabSetsAReminderThatStays() throws Exception {
        Shop.signIn();
        GrouponTabActivity page = open();
        final View root = page.getWindow().getDecorView();
        Idle.until(() -> Shop.text(root, "纯棉四件套") != null);

        // today's group-buy goods opens at its group price, to start a group
        ((View) Shop.text(root, "纯棉四件套").getParent()).findViewById(R.id.tv_buy).performClick();
        Intent goods = Shadows.shadowOf(page).getNextStartedActivity();
        final View detail = Robolectric.buildActivity(Class.forName(goods.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), goods).setup().get().getWindow().getDecorView();
        Idle.until(() -> Shop.text(detail, "立即开团") != null);
        Assert.assertNotNull(Shop.text(detail, "199"));

        page.findViewById(R.id.ll_after).performClick();
        Idle.until(() -> Shop.text(root, "东北五常大米") != null && Shop.text(root, "提醒我") != null);
        TextView remind = Shop.text(root, "提醒我");
        remind.performClick();
        Idle.until(() -> server.state().reminder(10001L, 9103L) != null || server.state().reminder(10001L, 9104L) != null);

        GrouponTabActivity again = open();
        final View root2 = again.getWindow().getDecorView();
        again.findViewById(R.id.ll_after).performClick();
        Idle.until(() -> Shop.text(root2, "取消提醒") != null && Shop.text(root2, "纯棉四件套") != null && Shop.text(root2, "东北五常大米") != null);
        Shop.text(root2, "取消提醒").performClick();
        Idle.until(() -> server.state().reminder(10001L, 9103L) == null && server.state().reminder(10001L, 9104L) == null);
    }
}
