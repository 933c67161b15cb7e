/*
 * Plain holder of token and session fields; @Keep stops code shrinking from removing or renaming
 * the class or its fields.
 */
package com.dornevik.mars.business.account.entity;

import android.support.annotation.Keep;

/**
 * @desc token model
 */
@Keep
public class TokenEntity {
    public String accessToken;
    public String refreshToken;
    public String sessionId;
    public String tokenType;
    public long expiresIn;
    public String loginToken;
    public String mobile;
}
