/*
 * Defines the contract for account back ends: read or refresh a token and a session id, clear the
 * token, and report sign-in state.
 */
package com.dornevik.mars.business.account.auth;

/**
 * Auth Provider which controls token refresh operation
 */
public abstract class AuthProvider {
    public abstract String getToken();

    public abstract void refreshToken(AuthCallback callback);

    public abstract String getSessionId();

    public abstract void refreshSessionId(AuthCallback callback);

    public abstract void clearToken();

    public abstract boolean isLogin();

    public interface AuthCallback {
        void onComplete();
    }

}
