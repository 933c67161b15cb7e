/*
 * Callback with no arguments that signals a share has finished.
 */
package com.dornevik.mars.business.share.callback;

public interface ShareCompleteCallback {
    void onComplete();
}
