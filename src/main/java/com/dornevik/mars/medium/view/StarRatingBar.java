package com.dornevik.mars.medium.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of {@code starNum} stars drawn with the filled star drawable up to the rating and the
 * default (empty) one after it. Unless it is an indicator, touching it sets the rating, rounded up
 * to a whole {@code starStep} and never below {@code minStar}.
 */
public class StarRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChanged(float rating);
    }

    private int starNum = 5;
    private float rating;
    private float starStep = 1.0f;
    private int minStar;
    private int starGap;
    private boolean indicator = true;
    private Drawable star;
    private Drawable defaultStar;
    private OnRatingChangeListener ratingChangeListener;

    public StarRatingBar(Context context) {
        super(context);
    }

    public StarRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    public void setStarStep(float starStep) {
        this.starStep = starStep;
    }

    public void setMinStar(int minStar) {
        this.minStar = minStar;
    }

    public void setStarGap(int starGap) {
        this.starGap = starGap;
        requestLayout();
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
        requestLayout();
    }

    public void setStar(Drawable star) {
        this.star = star;
        requestLayout();
    }

    public void setDefaultStar(Drawable defaultStar) {
        this.defaultStar = defaultStar;
        requestLayout();
    }

    public void setRatingChangeListener(OnRatingChangeListener listener) {
        ratingChangeListener = listener;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(rating, starNum));
        invalidate();
    }

    private int starSize() {
        Drawable d = star != null ? star : defaultStar;
        return d == null ? 0 : Math.max(d.getIntrinsicWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = starSize();
        int width = getPaddingLeft() + getPaddingRight() + starNum * size + Math.max(starNum - 1, 0) * starGap;
        int height = getPaddingTop() + getPaddingBottom() + size;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = starSize();
        if (size == 0) {
            return;
        }
        int top = getPaddingTop();
        for (int i = 0; i < starNum; i++) {
            int left = getPaddingLeft() + i * (size + starGap);
            Drawable d = i < Math.ceil(rating) ? star : defaultStar;
            if (d != null) {
                d.setBounds(left, top, left + size, top + size);
                d.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator) {
            return super.onTouchEvent(event);
        }
        int size = starSize();
        if (size == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            float raw = x / (size + starGap);
            float stepped = starStep > 0 ? (float) Math.ceil(raw / starStep) * starStep : raw;
            float newRating = Math.max(minStar, Math.min(stepped, starNum));
            if (newRating != rating) {
                setRating(newRating);
                if (ratingChangeListener != null) {
                    ratingChangeListener.onRatingChanged(newRating);
                }
            }
        }
        return true;
    }
}
