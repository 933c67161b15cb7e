package com.youzan.metroplex;

import java.util.Map;

/**
 * One HTTP request: url, method (GET unless set) and query parameters (sent in the url for GET,
 * as a form body otherwise).
 */
public class Request {

    private final String url;
    private String method = "GET";
    private Map<String, String> query;
    private String filePath;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getQuery() {
        return query;
    }

    public void setQuery(Map<String, String> query) {
        this.query = query;
    }

    /**
     * Where the caller keeps the downloaded body.
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
