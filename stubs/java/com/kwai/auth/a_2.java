// Stand-in for the Kuaishou OpenSDK (com.kwai.auth, names as the app calls them): the auth result listener; not the vendor's code.
package com.kwai.auth;

public interface a_2 {

    /** Login failed. */
    void a(String rawData, int errorCode, String errorMessage);

    /** Login succeeded. */
    void a(com.kwai.auth.a.b_2 result);
}
