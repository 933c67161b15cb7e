/*
 * Callback contract that passes one decoded text string to its listener.
 */
package com.youzan.scan;

public interface TextCallback {

    void onText(String text);

}
