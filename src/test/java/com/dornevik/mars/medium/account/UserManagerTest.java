package com.dornevik.mars.medium.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornevik.mars.business.account.User;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.model.SignInModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login state: the account store's token picks the provider, and a stored user is needed too. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void loggedInNeedsATokenAndAStoredUserAndLogoutClearsBoth() {
        assertFalse(UserManager.isLoggedIn());

        SignInModel signIn = new SignInModel();
        signIn.accessToken = "token-1";
        signIn.refreshToken = "refresh-1";
        signIn.expiresIn = 3600;
        ZanAccount.services().accountStore().save(signIn);
        UserManager.refreshProvider();
        assertTrue(UserManager.isAccountAvailable());
        assertFalse("no stored user yet", UserManager.isLoggedIn());

        User user = new User();
        user.adminId = 10001;
        user.nickName = "mars";
        UserManager.setUser(user);
        assertTrue(UserManager.isLoggedIn());

        UserManager.logout();
        assertFalse(UserManager.isLoggedIn());
        assertFalse(ZanAccount.services().accountStore().isLogin());
    }
}
