/*
 * Process-wide settings read by the ad code. It holds the animation code and duration for
 * AdAnimator, the request timeout and display duration that AdManager copies at each load, and the
 * log switch that AdLogger checks on every call.
 */
package com.youzan.showad.core;

import com.youzan.showad.model.StatusCode;

public class AdConfig {

    private boolean enabled;
    /**
     * Double-checked locking in getInstance relies on this being volatile, so other threads see a
     * fully built object.
     */
    private static volatile AdConfig instance;
    private StatusCode animationType = new StatusCode();

    /**
     * All durations are milliseconds: 500 for the animation, 3000 for display, 1000 before the
     * timeout fallback fires.
     */
    private long animationDuration = 500L;

    private long displayDuration = 3000L;

    private long timeout = 1000L;

    public AdConfig() {
        // To AdAnimator, code 0 means no animation.
        animationType.setErrorCode(0);
    }

    public static AdConfig getInstance() {
        if (instance == null) {
            synchronized (AdConfig.class) {
                if (instance == null) {
                    instance = new AdConfig();
                }
            }
        }
        return instance;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getDisplayDuration() {
        return displayDuration;
    }

    public void setDisplayDuration(long displayDuration) {
        this.displayDuration = displayDuration;
    }

    /**
     * 开启log
     *
     * @param enabled 开启or关闭
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 获取log状态
     *
     * @return true or false
     */
    public boolean isEnabled() {
        return enabled;
    }

    public StatusCode getAnimationType() {
        return animationType;
    }

    public void setAnimationType(StatusCode animationType) {
        this.animationType = animationType;
    }
}
