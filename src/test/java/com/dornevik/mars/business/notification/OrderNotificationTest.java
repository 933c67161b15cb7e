package com.dornevik.mars.business.notification;

import com.dornevik.mars.business.account.User;
import com.dornevik.mars.host.SeedUser;
import com.dornevik.mars.host.ServerRule;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.account.AppApi;
import com.dornevik.mars.medium.account.UserManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The order counts of the signed-in buyer (one order in each state in users.json) reach the notification store. */
@RunWith(RobolectricTestRunner.class)
public class OrderNotificationTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    @Test
    public void orderCountsOfTheSignedInBuyerReachTheStore() throws Exception {
        NotificationStore.getInstance().setOrderNotification(null);
        SeedUser.signIn(new User());

        AppApi.fetchOrderNotification();
        Idle.until(() -> NotificationStore.getInstance().getOrderNotification() != null);
        OrderNotification counts = NotificationStore.getInstance().getOrderNotification();
        assertEquals(1, counts.toPay);
        assertEquals(1, counts.toSend);
        assertEquals(1, counts.send);
        assertEquals(1, counts.toComment);
        assertEquals(1, counts.sign);
        UserManager.logout();
    }
}
