package com.dornevik.mars.business.message.im.config;

import com.dornevik.mars.business.account.User;
import com.dornevik.mars.medium.account.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The IM account the SDK is started with at launch follows whoever logs in later. */
@RunWith(RobolectricTestRunner.class)
public class ImAccountTest {

    @Test
    public void accountFollowsTheUserWhoLogsInAfterTheStart() {
        UserManager.logout();
        LoggedUserInfoProvider account = new LoggedUserInfoProvider();
        assertEquals("", account.getAvatarUrl());
        User user = new User();
        user.adminId = 10002;
        user.avatar = "https://img.example/avatar/10002.png";
        UserManager.setUser(user);
        assertEquals("10002", account.getUserName());
        assertEquals("https://img.example/avatar/10002.png", account.getAvatarUrl());
        UserManager.logout();
    }
}
