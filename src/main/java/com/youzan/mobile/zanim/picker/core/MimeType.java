package com.youzan.mobile.zanim.picker.core;

/**
 * Media kinds of the picker: the select modes (all, image) and the file types read from a mime
 * type (1 image, 2 video, 3 audio).
 */
public class MimeType {

    public static final int imageType = 1;
    public static final int videoType = 2;
    public static final int audioType = 3;

    private static final int MODE_ALL = 0;
    private static final int MODE_IMAGE = 1;

    public static int ofAll() {
        return MODE_ALL;
    }

    public static int ofImage() {
        return MODE_IMAGE;
    }

    public static int all() {
        return MODE_ALL;
    }

    public static int image() {
        return MODE_IMAGE;
    }

    public static int defaultMode() {
        return MODE_ALL;
    }

    public static int getAudioType() {
        return audioType;
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isGif(String mimeType) {
        return "image/gif".equals(mimeType);
    }

    public static int getType(String mimeType) {
        if (mimeType == null) {
            return imageType;
        }
        if (mimeType.startsWith("video")) {
            return videoType;
        }
        if (mimeType.startsWith("audio")) {
            return audioType;
        }
        return imageType;
    }
}
