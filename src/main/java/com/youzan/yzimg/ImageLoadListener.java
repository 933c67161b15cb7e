package com.youzan.yzimg;

/**
 * Told when a {@link YzImgView} load ends. On success the loaded image's size is readable through
 * {@link #getImageWidth()} and {@link #getImageHeight()}.
 */
public abstract class ImageLoadListener {

    private int imageWidth;
    private int imageHeight;

    public abstract void onLoaded();

    public abstract void onFailed(Throwable throwable);

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }
}
