/*
 * Shows a five-star rating control with a text label and a picture. Each rating change reported by
 * the bar updates the label through setResult and is then forwarded to the optional
 * RatingChangeListener. The label starts at the five-star text, and setStarNum sets the rating
 * from code.
 */
package com.dornevik.mars.business.mscommit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.commonkit.thread.util.DimenUtil;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.view.StarRatingBar;

/**
 * 评分视图
 */

public class CommitScoreView extends RelativeLayout {
    public CommitScoreView(Context context) {
        this(context, null);
    }

    public CommitScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommitScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private StarRatingBar ratingBar;
    private TextView resultText;
    private ImageView pictureView;
    private RatingChangeListener ratingListener;

    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.commit_score_view, this, true);
        ratingBar = (StarRatingBar)rootView.findViewById(R.id.rating);
        resultText = (TextView) rootView.findViewById(R.id.tvResult);
        pictureView = (ImageView)rootView.findViewById(R.id.ivPic);

        // Makes the bar respond to touch, move in whole-star steps and start its range at one
        // star.
        ratingBar.setIsIndicator(false);
        ratingBar.setStarStep(1.0f);
        ratingBar.setMinStar(1);
        ratingBar.setStarGap(DimenUtil.dpToPx(context, 15.0f));

        ratingBar.setRatingChangeListener(new StarRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(float rating) {
                // The label is updated before the outer listener runs, so the listener sees a
                // label that already matches the rating.
                setResult(rating);
                if (ratingListener != null) {
                    ratingListener.onRatingChanged(rating);
                }
            }
        });
        ratingBar.setStarNum(5);
        ratingBar.setDefaultStar(ResourceUtil.getDrawable(R.drawable.commit_star_unselect));
        ratingBar.setStar(ResourceUtil.getDrawable(R.drawable.commit_star_select));
        setResult(5.0f);
    }

    public void setStarNum(int num) {
        ratingBar.setRating(num);
    }

    public void setImageView(String url) {
        ImageLoaderUtils.loadImage(url, pictureView);
    }

    /**
     * Maps a rating to a label by thresholds checked from the top. A rating of 5 or more gives
     * 非常满意, 3.5 lands in the value >= 3 branch and gives 一般, and anything below 2, including 1,
     * keeps the default 生气.
     */
    private void setResult(float value) {
        String txt = "生气";

        if (value >= 5.0f) {
            txt = "非常满意";
        } else if (value >= 4.0f) {
            txt = "满意";
        } else if (value >= 3.0f) {
            txt = "一般";
        } else if (value >= 2.0f) {
            txt = "失望";
        }
        resultText.setText(txt);
    }

    public interface RatingChangeListener {
        void onRatingChanged(float rating);
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and passing null stops
     * forwarding.
     */
    public void setRatingChangeListener(RatingChangeListener listener) {
        this.ratingListener = listener;
    }
}
