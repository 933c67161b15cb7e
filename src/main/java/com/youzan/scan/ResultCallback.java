/*
 * Callback contract that hands one decoded ScanResult to its listener.
 */
package com.youzan.scan;

public interface ResultCallback {

    void onResult(ScanResult result);

}
