package com.youzan.mobile.zanim.picker.core;

/**
 * Media kinds of a media store row, the same numbers as MimeType's file types; the audio
 * number is also the loader id of the audio query.
 */
public class MediaType {

    public static int image() {
        return MimeType.imageType;
    }

    public static int video() {
        return MimeType.videoType;
    }

    public static int audio() {
        return MimeType.audioType;
    }
}
