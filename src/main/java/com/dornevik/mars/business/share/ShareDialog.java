/*
 * Bottom-anchored share sheet that lists items supplied by a subclass, runs the tapped item's
 * share, and reports the result to an optional script callback as a JSON status. The setters for
 * share info, tracking, pending choice and callback must be called before the user taps, because
 * the click handlers read these fields at tap time. Success, error and cancel each dismiss the
 * sheet.
 */
package com.dornevik.mars.business.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dornevik.hunterview.HunterItem;
import com.dornevik.hunterview.HunterView;
import com.dornevik.hunterview.SmartHunterView;
import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.entity.GoodsShareEvent;
import com.dornevik.mars.business.share.entity.MarsShareHunterItem;
import com.dornevik.mars.business.share.entity.ShareInfo;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.ToastUtil;
import com.taobao.weex.bridge.JSCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShareDialog extends Dialog {

    protected ShareInfo shareInfo;

    private Activity activity;

    protected JSONObject params;

    public String source;

    private boolean trackShare;

    /**
     * Cleared once a WeChat target is picked, so a later tap shares normally.
     */
    private boolean pendingChoice;

    private JSCallback callback;

    public ShareDialog(Activity activity) {
        super(activity, R.style.HunterDialogStyle);
        this.activity = activity;
        initView();
    }

    public ShareDialog(Activity activity, String source) {
        super(activity, R.style.HunterDialogStyle);
        this.activity = activity;
        this.source = source;
        initView();
    }

    public ShareDialog(Activity activity, JSONObject params) {
        super(activity, R.style.HunterDialogStyle);
        this.activity = activity;
        this.params = params;
        initView();
    }

    /**
     * Called from every constructor, so getShareItems runs before any subclass field initializer.
     * Only fields assigned here first, such as source or params, are visible to it.
     */
    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.hunter_dialog_smart_share, null);
        setContentView(view);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setGravity(Gravity.BOTTOM);
        SmartHunterView hunterView = (SmartHunterView) view.findViewById(R.id.hunter_view);

        hunterView.setHunterItemList(getShareItems());

        // getShareItems is called three times, so it must return lists of the same size on each
        // call. Short lists fill the row: three items give three columns, and with more than four
        // the view keeps its own column count.
        if (getShareItems().size() <= 4) {
            hunterView.setColumnNum(getShareItems().size());
        }

        hunterView.setOnItemClickedListener(new HunterView.OnItemClickedListener() {
            @Override
            public void onItemClicked(HunterItem hunterItem) {
                // With pendingChoice off a tap shares. With it on, any item other than the two
                // WeChat titles is ignored and the dialog stays open.
                if (!pendingChoice) {
                    if (trackShare) {
                        EventBusUtils.post(new GoodsShareEvent("choice_app"));
                    }
                    onItemSelected(hunterItem);
                } else {
                    // only the chosen WeChat target is reported back to the caller
                    if (hunterItem.getTitle() == R.string.wechat_friend) {
                        pendingChoice = false;
                        // The callback gets "0" for friend and "1" for timeline here, not the JSON
                        // status built by buildResultJson.
                        callback.invoke("0");
                    } else if (hunterItem.getTitle() == R.string.wechat_timeline) {
                        pendingChoice = false;
                        callback.invoke("1");
                    }
                }
            }
        });
        hunterView.setCancelOnTouchOutside(true);
        hunterView.setOnCancelClickedListener(new HunterView.OnCancelClickedListener() {
            @Override
            public void onCancelClicked() {
                ShareDialog.this.dismiss();
                // Cancel is reported as status "1", the same as a failure.
                if (callback != null) {
                    callback.invoke(buildResultJson(false));
                }
            }
        });
    }

    protected abstract List<HunterItem> getShareItems();

    /**
     * Only a MarsShareHunterItem knows how to share; any other item goes straight to the error
     * path.
     */
    protected void onItemSelected(HunterItem item) {
        if (item instanceof MarsShareHunterItem) {
            ((MarsShareHunterItem) item).share(activity, shareInfo, new MarsShareHunterItem.MarsShareListener() {
                @Override
                public void onShareSuccess() {
                    ShareDialog.this.dismiss();
                    onShareDone();
                    // The event value "1" marks success here, while the callback's "0" means
                    // success, so the two codes are inverted.
                    if (trackShare) {
                        EventBusUtils.post(new GoodsShareEvent("1"));
                    }
                    if (callback != null) {
                        callback.invoke(buildResultJson(true));
                    }
                }

                @Override
                public void onShareFailed() {
                    onShareError();
                }
            });
        } else {
            onShareError();
        }
    }

    /**
     * Shared by failed shares, non-sharing items and subclass validation. It posts event "0",
     * shows the error toast, closes the sheet and sends status "1".
     */
    protected void onShareError() {
        if (trackShare) {
            EventBusUtils.post(new GoodsShareEvent("0"));
        }
        ToastUtil.showToast(R.string.toast_error_loaded);
        dismiss();
        if (callback != null) {
            callback.invoke(buildResultJson(false));
        }
    }

    // status "0" means success, "1" means failure or cancel
    private String buildResultJson(boolean success) {
        JSONObject resultObject = new JSONObject();
        // For example buildResultJson(false) returns {"status":"1"}; the status is a string, not a
        // number.
        String status = "0";
        if (!success) {
            status = "1";
        }
        try {
            resultObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObject.toString();
    }

    /**
     * Hook that subclasses can override; it runs after a successful share, once the sheet is
     * dismissed. It is empty here.
     */
    protected void onShareDone() {

    }

    public void setCallback(JSCallback callback) {
        this.callback = callback;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setTrackShare(boolean trackShare) {
        this.trackShare = trackShare;
    }

    public void setPendingChoice(boolean pendingChoice) {
        this.pendingChoice = pendingChoice;
    }
}
