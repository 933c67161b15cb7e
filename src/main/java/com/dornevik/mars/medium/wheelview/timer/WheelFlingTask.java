/*
 * Animates one fling of a WheelView as a timer task, moving the wheel a step on each run. Speed is
 * capped at 2000 and falls by 20 per run, and the wheel is redrawn through handler message 1000
 * after each step. When the speed reaches 20 or less, the task cancels itself and sends 2000 so
 * the wheel smooth-scrolls onto an item. A wheel that does not loop is stopped at its first and
 * last items.
 */
package com.dornevik.mars.medium.wheelview.timer;

import com.dornevik.mars.medium.wheelview.view.WheelView;

import java.util.TimerTask;

public final class WheelFlingTask extends TimerTask {

    private final WheelView wheelView;
    private final float velocity;
    private float currentVelocity;

    public WheelFlingTask(WheelView wheelView, float velocity) {
        this.wheelView = wheelView;
        this.velocity = velocity;
        // Integer.MAX_VALUE marks a task that has not run yet, so the first run can load the
        // starting speed.
        this.currentVelocity = (float) Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (currentVelocity == (float) Integer.MAX_VALUE) {
            if (Math.abs(velocity) > 2000.0F) {
                // Speed is clamped to plus or minus 2000, so a velocity of 3500 starts at 2000 and
                // -2600 at -2000.
                currentVelocity = (velocity > (float) 0) ? 2000.0F : -2000.0F;
            } else {
                currentVelocity = velocity;
            }
        }

        if (Math.abs(currentVelocity) < 0.0F || Math.abs(currentVelocity) > 20.0F) {
            // The step is speed divided by 100 and truncated, so 2000 moves 20 and 150 moves 1. It
            // is subtracted, so a positive velocity lowers totalScrollY.
            int step = (int) (currentVelocity / (100.0F));
            wheelView.setTotalScrollY(wheelView.getTotalScrollY() - step);
            if (!wheelView.isLoop()) {
                float itemHeight = wheelView.getItemHeight();
                // The limits are measured from the initial position. With itemHeight 50,
                // initPosition 2 and 5 items, top is -100 and bottom is 100.
                float top = (float) (-wheelView.getInitPosition()) * itemHeight;
                float bottom = (float) (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
                // Within a quarter item of an edge, that limit becomes the position before this
                // step. A step that went further toward the edge is then undone below.
                if (wheelView.getTotalScrollY() - itemHeight * 0.25D < top) {
                    top = wheelView.getTotalScrollY() + (float) step;
                } else if (wheelView.getTotalScrollY() + itemHeight * 0.25D > bottom) {
                    bottom = wheelView.getTotalScrollY() + (float) step;
                }

                if (wheelView.getTotalScrollY() <= top) {
                    // At an edge the speed is set to a magnitude of 40, which truncates to a step
                    // of 0. After one more decay it is at 20 and the fling ends.
                    currentVelocity = (float) 40;
                    wheelView.setTotalScrollY((int) top);
                } else if (wheelView.getTotalScrollY() >= bottom) {
                    wheelView.setTotalScrollY((int) bottom);
                    currentVelocity = (float) -40;
                }
            }

            if (currentVelocity < 0.0F) {
                // The speed decays by 20 toward zero on each run, so a clamped 2000 takes 99 runs
                // to reach 20.
                currentVelocity += (float) 20;
            } else {
                currentVelocity -= (float) 20;
            }

            wheelView.getHandler().sendEmptyMessage(1000);
        } else {
            // The fling stops once speed is 20 or less in magnitude, and the wheel is then asked
            // to settle on the nearest item.
            wheelView.cancelScrollTask();
            wheelView.getHandler().sendEmptyMessage(2000);
        }
    }


}
