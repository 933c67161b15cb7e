// Stand-in for the Kuaishou OpenSDK (com.kwai.auth, names as the app calls them): a login request; not the vendor's code.
package com.kwai.auth.login.kwailogin;

public class a_2 {

    private final String appId;
    private final String scope;
    private final String state;
    private final String type;
    private final int loginType;

    public a_2(String appId, String scope, String state, String type, int loginType) {
        this.appId = appId;
        this.scope = scope;
        this.state = state;
        this.type = type;
        this.loginType = loginType;
    }
}
