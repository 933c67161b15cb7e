/*
 * Base for login gates: subclasses decide in checkLogin whether to hold a callback until login,
 * and may override the empty onEnter, onResume and onExit lifecycle hooks.
 */
package com.dornevik.mars.medium.base.dialog;

import android.app.Activity;

public abstract class LoginInterceptor {

    public interface LoginCallback{

        void onLoginSuccess();

    }

    public abstract boolean checkLogin(LoginCallback callback, Activity activity);

    public void onEnter(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onExit(Activity activity) {

    }


}
