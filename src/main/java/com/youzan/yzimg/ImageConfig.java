package com.youzan.yzimg;

/**
 * How a {@link YzImgView} decodes its image: the width to decode at (0 keeps the image's own size)
 * and whether an animated image (GIF) plays.
 */
public class ImageConfig {

    public int resizeWidth;

    public boolean playAnimation;
}
