/*
 * Holds the current user and the active AuthProvider in static fields and answers login and token
 * questions for the rest of the app. initialize must run first, because every token and login
 * method calls accountProvider, which is null until createAccountProvider has set it. The user is
 * read lazily from the user SharedPrefs as JSON and cached in memory; setUser writes it back and
 * posts UserUpdatedEvent. isLoggedIn needs both a provider login and a stored user, while the
 * anonymous sign is cached and persisted separately.
 */
package com.dornevik.mars.medium.account;

import com.dornevik.mars.business.account.User;
import com.dornevik.mars.business.account.auth.AuthProvider;
import com.dornevik.mars.business.account.auth.AnonymousAuthProvider;
import com.dornevik.mars.business.account.auth.ZanAccountAuthProvider;
import com.dornevik.mars.medium.event.NoBodySignChangedEvent;
import com.dornevik.mars.medium.event.UserUpdatedEvent;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.SharedPrefs;
import com.dornevik.mars.medium.util.StringUtil;
import com.youzan.mobile.account.ZanAccount;

public class UserManager {

    private static User currentUser;
    private static AuthProvider accountProvider;

    private static String nobodySign;

    public static void initialize() {
        createAccountProvider();
    }

    /**
     * The stored JSON is parsed only while the cache is null, so after a successful load later
     * calls return the same object until logout or setUser replaces it.
     */
    public static User getUser() {
        if (null == currentUser) {
            currentUser = JsonUtils.fromJson(SharedPrefs.getUser().getString(userKey("user")), User.class);
        }
        return currentUser;
    }

    /**
     * A null user is ignored: the cache, the stored JSON and the event all stay as they were.
     */
    public static void setUser(final User user) {
        if (user != null) {
            currentUser = user;
            SharedPrefs.getUser().put(userKey("user"), JsonUtils.toJson(user));
            LogUtils.logDebug("UserManager", "setLoggedInUser %s", JsonUtils.toJson(user));
            EventBusUtils.post(new UserUpdatedEvent());
        }
    }

    public static void updateUser(final User user) {
        setUser(user);
    }

    /**
     * Returns 0 when there is no user, which is also the id the fetch methods in AppApi send for
     * guests.
     */
    public static long getAdminId() {
        final User user = getUser();
        return user != null ? user.getAdminId() : 0;
    }

    public static String getAccessToken() {
        return accountProvider.getToken();
    }

    public static String getRefreshToken() {
        return accountProvider.getSessionId();

    }

    public static void refreshProvider() {
        createAccountProvider();
    }

    /**
     * Clears the cached user, the provider's token and the stored user JSON; the provider object
     * itself and the anonymous sign are kept.
     */
    public static void logout() {
        currentUser = null;
        accountProvider.clearToken();
        SharedPrefs.getUser().put(userKey("user"), "");
    }

    /**
     * The event is posted only when the sign really changes, so setting the same value twice
     * writes and posts once.
     */
    public static void setNobodySign(String sign) {
        if (!StringUtil.isEqual(UserManager.nobodySign, sign)) {
            UserManager.nobodySign = sign;
            SharedPrefs.getUser().put(userKey("nobody_sign"), sign);
            EventBusUtils.post(new NoBodySignChangedEvent());
        }
    }

    /**
     * An empty cached sign triggers a read from prefs on each call until a non-empty value is
     * found.
     */
    public static String getNobodySign() {
        if (StringUtil.isEmpty(nobodySign)) {
            nobodySign = SharedPrefs.getUser().getString(userKey("nobody_sign"));
        }
        return nobodySign;
    }

    /**
     * isAccountAvailable can be true while this is false, when the provider is logged in but no
     * user has been stored.
     */
    public static boolean isLoggedIn() {
        return accountProvider.isLogin() && null != getUser();
    }

    public static boolean isAccountAvailable() {
        return accountProvider.isLogin();
    }

    public static void clearAccount() {
        accountProvider.clearToken();
    }

    /**
     * Refreshes the token; the callback runs once the refresh is over (also when it failed or was
     * not needed).
     */
    public static void addListener(AuthProvider.AuthCallback authCallback) {
        accountProvider.refreshToken(authCallback);
    }

    /**
     * A refresh callback runs once and is not kept, so there is nothing to remove.
     */
    public static void removeListener(AuthProvider.AuthCallback authCallback) {
    }

    public static void refreshSessionId(AuthProvider.AuthCallback authCallback) {
        accountProvider.refreshSessionId(authCallback);
    }

    /**
     * For "user" this gives "UserManager_user" and for "nobody_sign" "UserManager_nobody_sign".
     */
    private static String userKey(String value) {
        return String.format("%s_%s", "UserManager", value);
    }

    /**
     * The account store's login state when this runs picks the provider; it is not checked again
     * until refreshProvider is called.
     */
    private static void createAccountProvider() {
        if (ZanAccount.services().accountStore().isLogin()) {
            accountProvider = new ZanAccountAuthProvider();
        } else {
            accountProvider = new AnonymousAuthProvider();
        }
    }
}
