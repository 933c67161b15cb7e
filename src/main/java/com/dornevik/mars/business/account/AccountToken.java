/*
 * Holds an access token with its lifetime and an optional refresh token, stamping the creation
 * time in milliseconds so the expiry checks can compare against the clock.
 */
package com.dornevik.mars.business.account;

public class AccountToken {

    public String accessToken;
    public String refreshToken;
    public long createTime;
    public long expiredIn; // in seconds

    public AccountToken() {
    }

    public AccountToken(String accessToken, long expiredIn) {
        this.accessToken = accessToken;
        this.expiredIn = expiredIn;
        this.createTime = System.currentTimeMillis();
    }

    public AccountToken(String accessToken, long expiredIn, String refreshToken) {
        this.accessToken = accessToken;
        this.expiredIn = expiredIn;
        this.refreshToken = refreshToken;
        this.createTime = System.currentTimeMillis();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public boolean isExpired() {
        // expiredIn is in seconds, so it is scaled to milliseconds; for example, 7200 expires two
        // hours after createTime. The no-argument constructor leaves createTime at 0, so such a
        // token counts as expired.
        return System.currentTimeMillis() > createTime + expiredIn * 1000;
    }

    /**
     * A refresh is due once the token is older than one day (86,400,000 ms), regardless of
     * expiredIn.
     */
    public boolean needRefresh() {
        return System.currentTimeMillis() - createTime > 1000 * 60 * 60 * 24;
    }
}
