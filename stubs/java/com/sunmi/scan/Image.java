// Stand-in for the Sunmi scanner SDK (com.sunmi.scan): a camera frame to scan; not the vendor's code.
package com.sunmi.scan;

public class Image {

    private final int width;
    private final int height;
    private final String format;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
