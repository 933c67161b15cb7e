/*
 * Callback for taps on the input field and for the emotion panel about to open or close.
 */
package com.youzan.mobile.zaninput;

public interface InputViewListener {
    void onInputViewClicked();
    void onEmotionPanelToggled(boolean willShow);
}
