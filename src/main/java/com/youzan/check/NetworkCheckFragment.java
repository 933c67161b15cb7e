package com.youzan.check;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Shown while connected: a button that starts the diagnosis (YzCheckActivity.networkCheck).
 */
public class NetworkCheckFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER);
        Button start = new Button(getActivity());
        start.setText(R.string.network_check);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YzCheckActivity) getActivity()).networkCheck(v);
            }
        });
        layout.addView(start);
        return layout;
    }
}
