package com.youzan.weex.logviewer;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.weex.utils.WXLogUtils;
import com.youzan.weex.WeexPageContainer;

import java.util.LinkedList;

/**
 * Debug overlay: the last Weex log lines, shown at the bottom of the current activity.
 */
public class LogViewer implements WXLogUtils.LogWatcher {

    private static final int MAX_LINES = 20;
    private static final LogViewer INSTANCE = new LogViewer();

    private final LinkedList<String> lines = new LinkedList<>();
    private TextView view;

    public static LogViewer getInstance() {
        return INSTANCE;
    }

    @Override
    public void onLog(String level, String tag, String content) {
        log(level + " " + tag + ": " + content);
    }

    public synchronized void log(String line) {
        lines.add(line);
        while (lines.size() > MAX_LINES) {
            lines.removeFirst();
        }
        final TextView target = view;
        if (target != null) {
            final String text = text();
            target.post(new Runnable() {
                @Override
                public void run() {
                    target.setText(text);
                }
            });
        }
    }

    private String text() {
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            builder.append(line).append('\n');
        }
        return builder.toString();
    }

    /**
     * Adds the overlay to the activity, or shows it again if it is there already.
     */
    public synchronized void show(Activity activity, WeexPageContainer container) {
        if (activity == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (view == null || view.getParent() != content) {
            close();
            view = new TextView(activity);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0x99000000);
            view.setTextSize(10);
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        view.setText(text());
        view.setVisibility(TextView.VISIBLE);
    }

    public synchronized void hide() {
        if (view != null) {
            view.setVisibility(TextView.GONE);
        }
    }

    /**
     * Removes the overlay from its activity.
     */
    public synchronized void close() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
