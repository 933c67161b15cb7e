package com.youzan.mobile.zanim.picker;

import com.youzan.mobile.zanim.picker.core.api.ImageLoader;

/**
 * The picker's settings as the screens read them: the image loader the host app installed
 * through DefaultPickerLauncher.setImageLoader.
 */
public class PictureMedia {

    private static final PictureMedia CONFIG = new PictureMedia();

    public static PictureMedia config() {
        return CONFIG;
    }

    public ImageLoader getImageLoader() {
        return DefaultPickerLauncher.getConfigHolder().getConfig();
    }
}
