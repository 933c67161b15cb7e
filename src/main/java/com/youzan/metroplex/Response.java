package com.youzan.metroplex;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * A finished request: the status code and the whole body.
 */
public class Response {

    private final int statusCode;
    private final byte[] body;

    public Response(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The body as a stream, or null when there was none.
     */
    public InputStream getBody() {
        return body == null ? null : new ByteArrayInputStream(body);
    }

    public String getString() {
        return body == null ? "" : new String(body, Charset.forName("UTF-8"));
    }

    /**
     * The body parsed as JSON.
     */
    public JsonElement getJson() {
        return new JsonParser().parse(getString());
    }
}
