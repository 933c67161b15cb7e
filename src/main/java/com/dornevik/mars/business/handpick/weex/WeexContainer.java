/*
 * Swaps a placeholder view for a Weex view and forwards page data and lifecycle calls to it.
 * attachTo records the display mode and replaces the placeholder in its parent at the same index,
 * filling the parent. setPageData and setPageExtra only store values; nothing reaches the view
 * until loadWeex, and only in mode 1. Each lifecycle callback is passed on only if the current
 * view implements WeexLifecycle. Calls made before attachTo, or after a placeholder without a
 * parent, therefore do nothing.
 */
package com.dornevik.mars.business.handpick.weex;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dornevik.mars.medium.weex.MarsWeexView;
import com.dornevik.mars.medium.weex.WeexLifecycle;

public class WeexContainer implements WeexLifecycle {

    private View weexView;
    private int displayMode;
    private String pageData;
    private String pageExtra = null;

    /**
     * Must run before loadWeex, which reads the mode set here. Since no replacement is passed, the
     * placeholder becomes a new MarsWeexView when it has a ViewGroup parent.
     */
    public void attachTo(int mode, @NonNull View parent) {
        displayMode = mode;
        replaceView(parent, null);
    }

    /**
     * 传入页面需要的数据
     */
    public void setPageData(String pageData) {
        this.pageData = pageData;
    }

    /**
     * 设置页面的额外信息
     */
    public void setPageExtra(String pageExtra) {
        this.pageExtra = pageExtra;
    }

    /**
     * Replace dummy view with weex view or other view
     *
     * @param dummyView dummy view will be replaced
     * @param newView   view that used to replace
     */
    private void replaceView(@NonNull View dummyView, View newView) {
        ViewParent viewParent = dummyView.getParent();
        // A placeholder not attached to a ViewGroup is left as it is, and weexView stays unset.
        if (viewParent instanceof ViewGroup) {
            ViewGroup actualParent = (ViewGroup) viewParent;
            // The index is read before removal so the new view takes the placeholder's exact slot
            // among its siblings.
            int indexInParent = actualParent.indexOfChild(dummyView);
            if (newView == null) {
                weexView = new MarsWeexView(dummyView.getContext());
            } else {
                weexView = newView;
            }
            // The placeholder's own layout params are dropped; the new view always fills the
            // parent.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            actualParent.removeView(dummyView);
            actualParent.addView(weexView, indexInParent, lp);
        }
    }

    /**
     * Loads the page data into the weex view when the display mode is 1
     */
    public void loadWeex() {
        if (displayMode == 1) {
            sendData(pageData, pageExtra);
        }
    }

    /**
     * Passes the page data and its extra info to the weex view
     */
    private void sendData(String pageData, String pageExtra) {
        // When the view is not a MarsWeexView, the data and extra are not delivered anywhere.
        if (weexView instanceof MarsWeexView) {
            ((MarsWeexView) weexView).loadPage(pageData, pageExtra);
        }
    }

    @Override
    public void onCreate() {
        if (weexView instanceof WeexLifecycle) {
            ((WeexLifecycle) weexView).onCreate();
        }
    }

    @Override
    public void onDestroy() {
        if (weexView instanceof WeexLifecycle) {
            ((WeexLifecycle) weexView).onDestroy();
        }
    }

    @Override
    public void onStart() {
        if (weexView instanceof WeexLifecycle) {
            ((WeexLifecycle) weexView).onStart();
        }
    }

    @Override
    public void onStop() {
        if (weexView instanceof WeexLifecycle) {
            ((WeexLifecycle) weexView).onStop();
        }
    }

    @Override
    public void onShow() {
        if (weexView instanceof WeexLifecycle) {
            ((WeexLifecycle) weexView).onShow();
        }
    }

    @Override
    public void onHide() {
        if (weexView instanceof WeexLifecycle) {
            ((WeexLifecycle) weexView).onHide();
        }
    }

    @Override
    public void onResume() {
        if (weexView instanceof WeexLifecycle) {
            ((WeexLifecycle) weexView).onResume();
        }
    }

    @Override
    public void onPause() {
        if (weexView instanceof WeexLifecycle) {
            ((WeexLifecycle) weexView).onPause();
        }
    }
}
