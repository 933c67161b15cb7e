/*
 * Callback interface with one no-argument method, signalling that a check has finished.
 */
package com.youzan.apub.updatelib;

public interface CheckFinishedCallback {
    void onFinished();
}
