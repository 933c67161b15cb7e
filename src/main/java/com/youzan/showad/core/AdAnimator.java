/*
 * Fades, scales or slides an ad ImageView into place, taking the effect from the animation code in
 * AdConfig and its length from the configured duration. For the animated cases an
 * AnimationListener puts the bitmap into the view when the animator starts and reports
 * AdListener.onShown when it ends. Code 0 sets the bitmap and reports at once, and any other code
 * does nothing at all.
 */
package com.youzan.showad.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import com.youzan.showad.callback.AdListener;

public class AdAnimator {
    /**
     * Codes matched against AdConfig's animation type; AdConfig starts at 0, so nothing animates
     * unless a caller sets another code.
     */
    private static final int NO_ANIMATION = 0;
    private static final int ALPHA_ANIMATION = 1;
    private static final int SCALE_ANIMATION = 2;
    private static final int TRANSITION_RIGHT_TO_LEFT = 3;
    private static final int TRANSITION_LEFT_TO_RIGHT = 4;
    private static final int TRANSITION_BOTTOM_TO_TOP = 5;
    private static final int TRANSITION_TOP_TO_BOTTOM = 6;

    /**
     * Touches the view directly, so it must run on the view's thread; AdManager calls it from its
     * main-looper handler. A null bitmap leaves the view's current image in place, but the view
     * still animates.
     */
    public static void animate(ImageView view, Bitmap bitmap, AdListener listener, Object adData) {
        final long duration = AdConfig.getInstance().getAnimationDuration();
        // The chosen effect is read from the error-code field of the StatusCode that AdConfig
        // holds.
        switch (AdConfig.getInstance().getAnimationType().getErrorCode()) {
            case ALPHA_ANIMATION:
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
                alphaAnimator.setDuration(duration);
                alphaAnimator.addListener(new AdAnimator.AnimationListener(view, listener, adData, bitmap));
                alphaAnimator.start();
                break;
            case SCALE_ANIMATION:
                // Both axes run together from zero to full size over the same duration, so the
                // image grows out from its pivot point.
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
                AnimatorSet scaleAnimator = new AnimatorSet();
                scaleAnimator.play(scaleX).with(scaleY);
                scaleAnimator.setDuration(duration);
                scaleAnimator.addListener(new AnimationListener(view, listener, adData, bitmap));
                scaleAnimator.start();
                break;
            case TRANSITION_RIGHT_TO_LEFT:
                float offsetX = view.getTranslationX();
                // The view starts one view width after its current translation and slides back to
                // it. For example, a width of 720 with translation 0 animates from 720 to 0.
                ObjectAnimator translationXR2L = ObjectAnimator.ofFloat(view, "translationX", offsetX + view.getWidth(), offsetX);
                translationXR2L.setDuration(duration);
                translationXR2L.addListener(new AnimationListener(view, listener, adData, bitmap));
                translationXR2L.start();
                break;
            case TRANSITION_LEFT_TO_RIGHT:
                float offsetX2 = view.getTranslationX();
                // Mirror of the right-to-left case: with width 720 and translation 0 it animates
                // from -720 to 0 and enters from the left.
                ObjectAnimator translationXL2R = ObjectAnimator.ofFloat(view, "translationX", offsetX2 - view.getWidth(), offsetX2);
                translationXL2R.setDuration(duration);
                translationXL2R.addListener(new AnimationListener(view, listener, adData, bitmap));
                translationXL2R.start();
                break;
            case TRANSITION_BOTTOM_TO_TOP:
                float offsetY1 = view.getTranslationY();
                // The view starts one view height below its current translation. For example, a
                // height of 1280 animates from 1280 to 0.
                ObjectAnimator translationYB2T = ObjectAnimator.ofFloat(view, "translationY", offsetY1 + view.getHeight(), offsetY1);
                translationYB2T.setDuration(duration);
                translationYB2T.addListener(new AnimationListener(view, listener, adData, bitmap));
                translationYB2T.start();
                break;
            case TRANSITION_TOP_TO_BOTTOM:
                float offsetY2 = view.getTranslationY();
                // Enters from above: a height of 1280 animates translationY from -1280 to 0.
                ObjectAnimator translationYT2B = ObjectAnimator.ofFloat(view, "translationY", offsetY2 - view.getHeight(), offsetY2);
                translationYT2B.setDuration(duration);
                translationYT2B.addListener(new AnimationListener(view, listener, adData, bitmap));
                translationYT2B.start();
                break;
            // No animator is created here, so the bitmap is applied and onShown is reported before
            // animate returns.
            case NO_ANIMATION:
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                    // Below API level 11 the bitmap is recycled right after it is handed to the
                    // view.
                    if (Build.VERSION.SDK_INT < 11) {
                        bitmap.recycle();
                    }
                }
                if (listener != null) {
                    listener.onShown(adData);
                }
                break;
            // Unknown codes neither set the bitmap nor call onShown, so the listener hears
            // nothing.
            default:
                break;
        }
    }

    /**
     * 动画监听回调
     */
    public static class AnimationListener extends AnimatorListenerAdapter {
        /**
         * State is captured per animator, so each running animation keeps its own view, listener,
         * data and bitmap.
         */
        private ImageView view;
        private AdListener listener;
        private Object adData;
        private Bitmap bitmap;

        public AnimationListener(ImageView v, AdListener l, Object ad, Bitmap b) {
            super();
            view = v;
            listener = l;
            adData = ad;
            bitmap = b;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // The image is swapped in only once the animator starts. Below API 11 the reference is
            // cleared after recycling, so a restart of the same animator does not set it again.
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                if (Build.VERSION.SDK_INT < 11) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // onShown is reported only here; a cancelled animator also ends up here, because
            // Android calls onAnimationEnd after onAnimationCancel.
            super.onAnimationEnd(animation);
            if (listener != null) {
                listener.onShown(adData);
            }
        }
    }
}
