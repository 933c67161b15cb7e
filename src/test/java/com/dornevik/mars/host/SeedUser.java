package com.dornevik.mars.host;

import com.dornevik.mars.business.account.User;
import com.dornevik.mars.medium.account.UserManager;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.model.SignInModel;

/** Test host: the stand-in server's seeded user 10001, signed in with the token the server's data issued. */
public final class SeedUser {

    private SeedUser() {
    }

    /** Saves user 10001's token and makes this user (its id set to 10001) the app's. */
    public static void signIn(User user) {
        SignInModel signIn = new SignInModel();
        signIn.accessToken = "seed-token-10001";
        signIn.refreshToken = "seed-refresh-10001";
        signIn.expiresIn = 3600;
        ZanAccount.services().accountStore().save(signIn);
        UserManager.refreshProvider();
        user.adminId = 10001;
        UserManager.setUser(user);
    }
}
