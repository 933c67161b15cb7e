package com.youzan.mobile.account.model.login;

import com.google.gson.annotations.SerializedName;

/**
 * data of a login or register answer. A third-party login whose account has no phone yet carries
 * loginToken (for binding one) and userSession.
 */
public class LoginData {

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("loginToken")
    private String loginToken;

    @SerializedName("carmen")
    private CarmenToken carmen;

    @SerializedName("userSession")
    private UserSession userSession;

    public String getSessionId() {
        return sessionId;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public CarmenToken getCarmen() {
        return carmen;
    }

    public UserSession getUserSession() {
        return userSession;
    }

    public static class UserSession {
        @SerializedName("sessionId")
        private String sessionId;

        public String getSessionId() {
            return sessionId;
        }
    }
}
