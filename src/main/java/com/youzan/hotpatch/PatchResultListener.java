/*
 * Receives whether handling of a downloaded patch succeeded.
 */
package com.youzan.hotpatch;

public interface PatchResultListener {
    void onResult(boolean state);
}
