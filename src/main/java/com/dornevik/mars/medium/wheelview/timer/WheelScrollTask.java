/*
 * Moves a WheelView by a fixed distance in shrinking steps on repeated timer runs. Each run moves
 * a tenth of the distance still left, and sends message 1000 to redraw. Once one pixel or less
 * remains, or a non-looping wheel would reach its first or last item, the task cancels itself and
 * sends 3000 to report the selection.
 */
package com.dornevik.mars.medium.wheelview.timer;

import com.dornevik.mars.medium.wheelview.view.WheelView;

import java.util.TimerTask;

public final class WheelScrollTask extends TimerTask {

    private final WheelView wheelView;
    private int initialDistance;
    private int remainingDistance;
    private int step;

    public WheelScrollTask(WheelView wheelView, int distance) {
        this.wheelView = wheelView;
        this.initialDistance = distance;
        // Integer.MAX_VALUE marks the first run, when the initial distance is loaded into
        // remainingDistance.
        this.remainingDistance = Integer.MAX_VALUE;
        this.step = 0;
    }

    @Override
    public final void run() {
        if (remainingDistance == Integer.MAX_VALUE) {
            remainingDistance = initialDistance;
        }
        // Each step is 10% of what remains, truncated, and never less than 1 in magnitude. A
        // distance of 25 first moves 2, leaving 23, and once fewer than 10 remain the step is
        // always 1 or -1.
        step = (int) ((float) remainingDistance * 0.1F);
        if (step == 0) {
            if (remainingDistance < 0) {
                step = -1;
            } else {
                step = 1;
            }
        }

        // A remaining distance of -1, 0 or 1 ends the scroll without moving, so a distance of 0
        // reports the selection right away.
        if (Math.abs(remainingDistance) <= 1) {
            wheelView.cancelScrollTask();
            wheelView.getHandler().sendEmptyMessage(3000);
        } else {
            wheelView.setTotalScrollY(wheelView.getTotalScrollY() + step);
            if (!wheelView.isLoop()) {
                float itemHeight = wheelView.getItemHeight();
                float top = (float) (-wheelView.getInitPosition()) * itemHeight;
                float bottom = (float) (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
                // Reaching or passing either limit undoes this step and ends the scroll at once,
                // keeping a non-looping wheel inside its items.
                if (wheelView.getTotalScrollY() <= top || wheelView.getTotalScrollY() >= bottom) {
                    wheelView.setTotalScrollY(wheelView.getTotalScrollY() - step);
                    wheelView.cancelScrollTask();
                    wheelView.getHandler().sendEmptyMessage(3000);
                    return;
                }
            }

            wheelView.getHandler().sendEmptyMessage(1000);
            remainingDistance -= step;
        }
    }
}
