/*
 * A web view fragment created by newInstance from a URL plus an optional referer and open event.
 * It can pin a fixed title that page-driven title updates cannot replace. It also requests share
 * data from the page: once per options-item tap, and twice after each page load, at 2 and 4
 * seconds. Each request is sent only if ShareInfoCache holds nothing under the MD5 of the current
 * URL. A successful result for request code 1 that carries an order number asks the page to create
 * a comment.
 */
package com.dornevik.mars.medium.browser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;

import com.dornevik.mars.business.share.ShareInfoCache;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.util.JsBridgeUtils;
import com.dornevik.mars.medium.util.Md5Utils;
import com.dornevik.mars.medium.util.StringUtil;

public class SimpleWebViewFragment extends ZenWeViewFragment {


    private String title;
    /**
     * Carries the delayed share requests and is cleared in onDestroy.
     */
    private Handler handler = new Handler();

    public static SimpleWebViewFragment newInstance(final String url, String referer, String event) {
        SimpleWebViewFragment fragment = new SimpleWebViewFragment();
        // The URL is both set directly and stored in the arguments under STATE_URL; referer and
        // event keys are added only when non-empty.
        fragment.setOriginUrl(url);
        Bundle bundle = new Bundle();
        bundle.putString("STATE_URL", url);
        if (StringUtil.isAllNotEmpty(referer)) {
            bundle.putString("REFERER_PAGE", referer);
        }
        if (StringUtil.isAllNotEmpty(event)) {
            bundle.putString("OPEN_EVT", event);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Reapplies a fixed title that setFixedTitle stored before onCreate.
        if (StringUtil.isAllNotEmpty(title)) {
            super.setTitle(title);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SEND_COMMIT");

    }

    //<editor-fold desc="Activity Lifecycle">
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        // Drops pending delayed share requests so they never run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 分享
        String pageKey = Md5Utils.md5(getCurrentPageUrl());
        if (ShareInfoCache.getInstance().get(pageKey) == null) {
            loadJs(JsBridgeUtils.getShareDataScript(pageKey));
        }
        return true;
    }


    public void setFixedTitle(String title) {
        // Stored before applying it, so the setTitle override below then ignores page-driven
        // titles; an empty value releases the lock.
        this.title = title;
        super.setTitle(title);
    }

    @Override
    public BaseFragment setTitle(String title) {
        if (StringUtil.isEmpty(this.title)) {
            return super.setTitle(title);
        } else {
            return this;
        }
    }

    @Override
    protected void onWebPageLoaded() {
        super.onWebPageLoaded();
        // Two checks give the page time to supply its share data. For example, if the cache fills
        // within 2 seconds, the 4-second run finds it and sends nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isShareInfoLoaded()) {
                    String url = getCurrentPageUrl();
                    if (StringUtil.isAllNotEmpty(url)) {
                        loadJs(JsBridgeUtils.getShareDataScript(Md5Utils.md5(url)));
                    }
                }
            }
        }, 2000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isShareInfoLoaded()) {
                    String url = getCurrentPageUrl();
                    if (StringUtil.isAllNotEmpty(url)) {
                        loadJs(JsBridgeUtils.getShareDataScript(Md5Utils.md5(url)));
                    }
                }
            }
        }, 4000);
    }

    /**
     * False for an empty URL, which also keeps the delayed runs from sending a request.
     */
    private boolean isShareInfoLoaded() {
        return StringUtil.isAllNotEmpty(getCurrentPageUrl()) &&
                ShareInfoCache.getInstance().get(Md5Utils.md5(getCurrentPageUrl())) != null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act. Request code 1 expects an order_no extra, and an empty one
        // is ignored.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    String orderNo = data.getStringExtra("order_no");
                    if (!TextUtils.isEmpty(orderNo)) {
                        loadJs(JsBridgeUtils.getCreateCommentScript(orderNo));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //</editor-fold>

    @Override
    public String getPageName() {
        // Fixed name reported as this page's name.
        return "SimpleWebViewFragment";
    }
}
