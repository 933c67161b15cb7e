/*
 * Runs the wheel's timer-driven actions as messages. Code 1000 redraws the view, 2000 starts a
 * fling-type smooth scroll, and 3000 reports the selected item; any other code is ignored.
 */
package com.dornevik.mars.medium.wheelview.timer;

import android.os.Handler;
import android.os.Message;

import com.dornevik.mars.medium.wheelview.view.WheelView;

public final class WheelHandler extends Handler {

    private final WheelView wheelView;

    public WheelHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        // These codes must match the ones sent by WheelFlingTask and WheelScrollTask.
        switch (msg.what) {
            case 1000:
                wheelView.invalidate();
                break;
            case 2000:
                wheelView.smoothScroll(WheelView.ScrollAction.FLING);
                break;
            case 3000:
                wheelView.onItemSelected();
                break;
            default:
                break;
        }

    }
}
