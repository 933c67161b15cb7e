/*
 * Sends the user to the login screen when not logged in, and returns true in that case so the
 * caller can stop.
 */
package com.dornevik.mars.medium.base;

import android.content.Context;

import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.medium.account.UserManager;

public class LoginGuard {

    public static boolean redirectIfNotLoggedIn(Context context) {
        if (!UserManager.isLoggedIn()) {
            ToLoginActivity_.builder(context).start();
            return true;
        }
        return false;
    }

}
