package com.youzan.mobile.account.api;

/**
 * Marks an int that names where an account action comes from (the app's source code).
 */
public @interface AccountSource {
}
