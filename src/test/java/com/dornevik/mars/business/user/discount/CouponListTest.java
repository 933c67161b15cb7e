package com.dornevik.mars.business.user.discount;

import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dornevik.mars.R;
import com.dornevik.mars.business.user.UserPartTest;
import com.dornevik.mars.medium.base.activity.GeneralActivity;
import com.dornevik.mars.medium.weex.module.MarsRouteHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;

/** "My coupons" from the Weex route: available / used / invalid tabs, each listing its state's coupons. */
@RunWith(RobolectricTestRunner.class)
public class CouponListTest extends UserPartTest {

    @Test
    public void eachTabListsTheCouponsOfItsState() throws Exception {
        signIn();
        JSONObject props = new JSONObject();
        props.put("hasUnUsed", true);
        new MarsRouteHandler().handle(RuntimeEnvironment.getApplication(), "", "mars://myCoupon", props);
        final GeneralActivity host = openNext(GeneralActivity.class);
        ViewPager pager = host.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Available", pager.getAdapter().getPageTitle(0).toString());

        String[] expected = {"满100减20", "满50减5", "满200打9折"};
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab);
            final String title = expected[tab];
            try {
                until(() -> texts(host.getWindow().getDecorView()).contains(title));
            } catch (AssertionError e) {
                throw new AssertionError(describe(pager));
            }
        }
        // each coupon shows once, in its own state's tab only
        for (String title : expected) {
            assertEquals(title, 1, java.util.Collections.frequency(texts(pager), title));
        }
    }
}
