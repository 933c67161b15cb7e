package com.youzan.mobile.zanim.picker.core;

/**
 * Media kinds of a media store row, the same numbers as MediaType2's file types; the audio
 * number is also the loader id of the audio query.
 */
public class MediaType {

    public static int image() {
        return MediaType2.imageType;
    }

    public static int video() {
        return MediaType2.videoType;
    }

    public static int audio() {
        return MediaType2.audioType;
    }
}
