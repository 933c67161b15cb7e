/*
 * Callbacks a login screen gives LoginPresenter for progress, context and outcome.
 */
package com.dornevik.mars.business.account;

import android.content.Context;

public interface LoginView {

    void showLoginProgress();

    void hideLoginProgress();

    Context getContext();

    void onLoginSuccess();

    void onLoginFailed();

}
