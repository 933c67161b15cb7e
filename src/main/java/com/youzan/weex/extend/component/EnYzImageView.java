package com.youzan.weex.extend.component;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.youzan.yzimg.YzImgView;

/**
 * The image view of the Weex image component: remembers the loaded image size, and gives the
 * shown image as an Animatable when it is animated.
 */
public class EnYzImageView extends YzImgView {

    private int imageWidth;
    private int imageHeight;
    private final Controller controller = new Controller();

    public EnYzImageView(Context context) {
        super(context);
    }

    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public Controller getController() {
        return controller;
    }

    public class Controller {
        public Animatable getAnimatable() {
            Drawable drawable = getDrawable();
            return drawable instanceof Animatable ? (Animatable) drawable : null;
        }
    }
}
