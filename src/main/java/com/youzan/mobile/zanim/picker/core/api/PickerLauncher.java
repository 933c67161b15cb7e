package com.youzan.mobile.zanim.picker.core.api;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.youzan.mobile.zanim.picker.core.MediaOption;

/**
 * Starts a media picker with the given options; the result comes back to the caller's
 * onActivityResult under requestCode.
 */
public interface PickerLauncher {

    void launch(Fragment fragment, MediaOption option, int requestCode, int entrance);

    void launch(Activity activity, MediaOption option, int requestCode, int entrance);
}
