package com.dornevik.mars.medium.weex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dornevik.mars.medium.util.LogUtils;
import com.youzan.weex.WeexMessageListener;
import com.youzan.weex.WeexPageContainer;

/**
 * Renders one Weex page, given by the argument EXTRA_JS_URL (a bundle) or EXTRA_H5_URL (a page
 * address), through the app's Weex container "mars".
 */
public class WeexFragment extends Fragment {

    public static final String EXTRA_JS_URL = "EXTRA_JS_URL";
    public static final String EXTRA_H5_URL = "EXTRA_H5_URL";

    private FrameLayout container;
    private WeexPageContainer pageContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        container = new FrameLayout(getActivity());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = null;
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString(EXTRA_JS_URL);
            if (url == null) {
                url = args.getString(EXTRA_H5_URL);
            }
        }
        if (url == null) {
            return;
        }
        pageContainer = new WeexPageContainer(getActivity(), "mars", new WeexMessageListener() {
            @Override
            public void onMessage(String message) {
                LogUtils.logDebug("WeexFragment", "render %s", message);
            }

            @Override
            public void onMessageWithCode(String msg, int errorCode) {
            }

            @Override
            public void onMessageWithDetail(String detail, int errorCode, String operation) {
                LogUtils.logError("WeexFragment", "%s %d %s", detail, errorCode, operation);
            }

            @Override
            public void onWarning(String message) {
            }

            @Override
            public void onViewMessage(View view, String message) {
                container.removeAllViews();
                container.addView(view);
            }
        });
        pageContainer.render(url, null, url);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageContainer != null) {
            pageContainer.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageContainer != null) {
            pageContainer.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageContainer != null) {
            pageContainer.onDestroy();
        }
    }
}
