/*
 * Builds the content of a confirm-style dialog. It inflates a layout holding title, content,
 * cancel and confirm text views into itself, gives itself a white rounded background, and exposes
 * setters that fill the texts and attach click handlers. Each setter returns this, so calls can be
 * chained, as in setTitle(t).setContent(c).setCancel(...).setConfirm(...).
 */
package com.dornevik.mars.business.mscommit.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.commonkit.thread.util.DimenUtil;
import com.dornevik.mars.commonkit.drawable.ViewDrawableUtils;

public class CommitDialogView extends LinearLayout {

    private TextView cancelButton;
    private TextView confirmButton;
    private TextView titleView;
    private TextView contentView;

    public CommitDialogView(Context context) {
        this(context, null);
    }

    public CommitDialogView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommitDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true, inflate returns this view itself, so rootView is this
        // LinearLayout and the background below covers the whole dialog.
        View rootView = LayoutInflater.from(context).inflate(R.layout.commit_common_dialog, this, true);
        setOrientation(VERTICAL);
        // The 8dp corner radius is converted to pixels for the current display density.
        ViewDrawableUtils.setRoundRectBackground(rootView, Color.WHITE, DimenUtil.dpToPx(context, 8));
        bindViews(rootView);
    }

    private void bindViews(View rootView) {
        // The casts assume these ids are TextViews in the layout. A missing id leaves its field
        // null, and the matching setter then throws.
        cancelButton = (TextView) rootView.findViewById(R.id.tvCancel);
        confirmButton = (TextView) rootView.findViewById(R.id.tvSure);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        contentView = (TextView) rootView.findViewById(R.id.tvContent);
    }

    public CommitDialogView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public CommitDialogView setCancel(String cancel, View.OnClickListener listener) {
        cancelButton.setText(cancel);
        cancelButton.setOnClickListener(listener);

        return this;
    }

    public CommitDialogView setConfirm(String confirm, OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
        confirmButton.setText(confirm);

        return this;
    }

    public CommitDialogView setContent(String content) {
        contentView.setText(content);

        return this;
    }
}
