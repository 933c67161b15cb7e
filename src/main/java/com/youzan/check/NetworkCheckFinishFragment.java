package com.youzan.check;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Shown when the diagnosis is done: view the log, send it by WeChat or e-mail, or copy it
 * (BeginCheckActivity's onLookupCheckLog, onSendWeChat, onSendEmail, onCopyLog).
 */
public class NetworkCheckFinishFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final BeginCheckActivity activity = (BeginCheckActivity) getActivity();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        addButton(layout, R.string.network_check_view_log, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onLookupCheckLog(v);
            }
        });
        addButton(layout, R.string.wechat_friend, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onSendWeChat(v);
            }
        });
        addButton(layout, R.string.menu_send_email, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onSendEmail(v);
            }
        });
        addButton(layout, R.string.menu_copy_log, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onCopyLog(v);
            }
        });
        return layout;
    }

    private void addButton(LinearLayout layout, int text, View.OnClickListener listener) {
        Button button = new Button(layout.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
