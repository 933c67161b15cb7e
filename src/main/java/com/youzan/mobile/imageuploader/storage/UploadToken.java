package com.youzan.mobile.imageuploader.storage;

/**
 * The upload token the server handed out.
 */
public final class UploadToken {

    public final String token;

    public UploadToken(String token) {
        this.token = token;
    }
}
