/*
 * Callback that receives the result of a share as an int total.
 */
package com.dornevik.mars.business.share.callback;

public interface ShareResultCallback {
    void onResult(int total);
}
