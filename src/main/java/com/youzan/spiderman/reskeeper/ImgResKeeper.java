package com.youzan.spiderman.reskeeper;

/**
 * Cached images and other resources.
 */
public class ImgResKeeper extends ResKeeper {

    public ImgResKeeper(String dirPath) {
        super(dirPath);
    }
}
