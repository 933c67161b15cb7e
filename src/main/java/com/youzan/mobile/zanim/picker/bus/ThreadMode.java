package com.youzan.mobile.zanim.picker.bus;

/**
 * The thread a bus subscriber method runs on: the main thread, a new thread, or the posting thread.
 */
public enum ThreadMode {
    ZANIM_MAIN,
    ZANIM_NEW_THREAD,
    ZANIM_CURRENT_THREAD
}
