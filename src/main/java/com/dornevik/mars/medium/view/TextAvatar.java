/*
 * A FrameLayout that inflates a layout holding an image view and a text view. It shows either a
 * picture avatar or a text placeholder on a coloured background. Attributes are read before the
 * views are built because initViews applies the text size and colour they produce. setAvatar only
 * records which case applies and sets the text. The caller then either calls showTextAvatar or
 * fills getAvatarView.
 */
package com.dornevik.mars.medium.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;

public class TextAvatar extends FrameLayout {
    private ImageView avatarView;
    private TextView textView;
    private boolean hasAvatarImage = false;

    private int textColor;
    private float textSize;
    /**
     * One of these backgrounds is picked for each user, so the same user id always gets the same
     * background.
     */
    private static final int[] avatarBackgrounds = {2130838635, 2130838636, 2130838637, 2130838638,
    		2130838639, 2130838640, 2130838641, 2130838642};

    private int backgroundRes;

    public TextAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View commonLayout = inflater.inflate(2130968612, null);

        avatarView = (ImageView) commonLayout.findViewById(R.id.imageview);
        textView = (TextView) commonLayout.findViewById(R.id.textview);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);

        addView(commonLayout);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.AdminAvatarFrameLayout);
        // Attribute index 1 gives the text size in pixels and index 0 gives the text colour. Each
        // has a fallback for when the XML omits it.
        textSize = typeArray.getDimensionPixelSize(1, 36);
        textColor = typeArray.getColor(0, ResourceUtil.getColor(2131558523));

        // The TypedArray must be recycled once its values have been read.
        typeArray.recycle();
    }

    public void setAvatar(int userId, String avatarUrl, String text, AvatarClickListener listener) {
        // An empty URL, or one that contains the fixed path checked here, counts as having no
        // picture.
        if (TextUtils.isEmpty(avatarUrl) || avatarUrl.contains("http://img.example/upload_files/avatar.png")) {
            hasAvatarImage = false;
            // Example: with eight backgrounds, userId 10 gives index 2. A negative userId would
            // give a negative remainder, so ids are expected to be non-negative.
            backgroundRes = avatarBackgrounds[userId % avatarBackgrounds.length];
        } else {
            hasAvatarImage = true;
        }

        setAvatarText(text);
        setOnAvatarClickListener(listener);
    }

    public boolean isAvatarImage() {
        return hasAvatarImage;
    }

    public void showTextAvatar() {
        avatarView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        // backgroundRes is set only in setAvatar's no-picture branch, so setAvatar must be called
        // first.
        textView.setBackgroundResource(backgroundRes);
    }

    public void setOnAvatarClickListener(AvatarClickListener listener) {
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    public void setAndShowUserEmpty(int resource) {
        avatarView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        avatarView.setImageResource(resource);
    }

    public void setAvatarText(String text) {
        textView.setText(text);
        textView.setVisibility(VISIBLE);
    }
}
