package com.dornevik.mars.medium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;

/**
 * Shown in place of a page that failed to load: a message and a retry button that calls the
 * {@link RetryListener}.
 */
public class NetworkErrorView extends LinearLayout {

    public interface RetryListener {
        void onRetry();
    }

    private RetryListener retryListener;

    public NetworkErrorView(Context context) {
        this(context, null);
    }

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView message = new TextView(context);
        message.setText(R.string.network_error_tip);
        addView(message);
        Button retry = new Button(context);
        retry.setText(R.string.retry);
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        addView(retry);
    }

    public NetworkErrorView setRetryListener(RetryListener listener) {
        retryListener = listener;
        return this;
    }
}
