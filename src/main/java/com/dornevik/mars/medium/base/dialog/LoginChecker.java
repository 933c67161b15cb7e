/*
 * Defers an action until the user is logged in. checkLogin stores the callback; when the user is
 * logged out and no login is pending, it opens the login screen and returns true, otherwise it
 * runs the callback at once and returns false. onResume later runs a waiting callback once login
 * has succeeded.
 */
package com.dornevik.mars.medium.base.dialog;

import android.app.Activity;

import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.medium.account.UserManager;

/**
 * 需要登录时先跳转登录页，之后执行等待中的回调
 */
public class LoginChecker extends LoginInterceptor {


    public LoginChecker() {
    }

    private boolean waitingForLogin = false;

    private LoginCallback pendingCallback;

    @Override
    public void onResume(Activity activity) {
        if(waitingForLogin && UserManager.isLoggedIn()){
            runPendingCallback();
        }
    }



    @Override
    public boolean checkLogin(LoginCallback callback, Activity activity) {
        // The newest callback replaces any earlier one that has not run yet.
        pendingCallback = callback;
        if (!UserManager.isLoggedIn() && !waitingForLogin) {
            ToLoginActivity_.builder(activity).start();
            waitingForLogin = true;
            return true;
        } else {
            runPendingCallback();
            return false;
        }
    }



    private void runPendingCallback(){
        if(pendingCallback != null){
            pendingCallback.onLoginSuccess();
            // Cleared after running so that a later onResume does not fire it a second time.
            pendingCallback = null;
        }
    }


}
