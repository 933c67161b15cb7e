/*
 * Holds a single callback string, set in the constructor and exposed read-only.
 */
package com.dornevik.mars.medium.event;

public class WXAppPayEvent {
    private String callback;

    public WXAppPayEvent(String callback) {
        this.callback = callback;
    }

    public String getCallback() {
        return callback;
    }
}
