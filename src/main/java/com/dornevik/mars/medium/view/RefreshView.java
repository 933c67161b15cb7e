package com.dornevik.mars.medium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;

/**
 * Covers a page whose content failed to load: a message and a "retry" text; a tap anywhere on it
 * calls the {@link OnRefreshListener}.
 */
public class RefreshView extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener onRefreshListener;

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(getResources().getColor(R.color.white));
        TextView message = new TextView(context);
        message.setText(R.string.network_error_tip);
        addView(message);
        TextView retry = new TextView(context);
        retry.setText(R.string.retry);
        addView(retry);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }
}
