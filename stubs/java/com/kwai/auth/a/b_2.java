// Stand-in for the Kuaishou OpenSDK (com.kwai.auth, names as the app calls them): a successful auth result; not the vendor's code.
package com.kwai.auth.a;

public class b_2 {

    private final String code;

    public b_2(String code) {
        this.code = code;
    }

    /** The authorisation code. */
    public String c() {
        return code;
    }
}
