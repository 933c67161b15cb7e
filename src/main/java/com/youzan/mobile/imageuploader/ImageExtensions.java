package com.youzan.mobile.imageuploader;

/**
 * File extensions treated as images (compressed before upload).
 */
final class ImageExtensions {

    static final String[] extensions = {"jpg", "jpeg", "png", "webp", "bmp"};

    private ImageExtensions() {
    }
}
