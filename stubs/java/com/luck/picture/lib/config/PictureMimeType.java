// Stand-in for PictureSelector tools (com.luck.picture.lib): media kind of a MIME type; not the vendor's code.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    /** 2 for video/*, 3 for audio/*, otherwise 1 (image). */
    public static int isPictureType(String mimeType) {
        if (mimeType != null && mimeType.startsWith("video")) {
            return 2;
        }
        if (mimeType != null && mimeType.startsWith("audio")) {
            return 3;
        }
        return 1;
    }
}
