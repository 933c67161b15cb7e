/*
 * Carries one request id, which is set once by the constructor and only read after that.
 */
package com.dornevik.mars.medium.event;

public class ShareGetDataFinishEvent {
    private String requestId;

    public ShareGetDataFinishEvent(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return this.requestId;
    }
}
