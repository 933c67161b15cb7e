/*
 * Settings screen whose actions each open another screen or run a task: rating in an app market,
 * message notification settings, the about page, a help web page, clearing the WebView cache, and
 * network diagnosis. These methods hold no click wiring; the subclass binds each view to one of
 * them after the layout is created. clearWebCache asks for confirmation in a non-cancelable
 * dialog, then clears the cache as a TaskBuilder task bound to this fragment and reports the
 * outcome in a toast.
 */
package com.dornevik.mars.business.setting;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.mcxiaoke.next.task.Failure;
import com.mcxiaoke.next.task.Success;
import com.mcxiaoke.next.task.TaskBuilder;
import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.message.im.ui.ImNotificationSettingFragment_;
import com.dornevik.mars.medium.base.activity.SimpleWebViewActivity_;
import com.dornevik.mars.medium.base.fragment.NoImmersionFragment;
import com.dornevik.mars.medium.util.DialogHelper;
import com.dornevik.mars.medium.util.ToastUtil;
import com.youzan.check.YzCheckActivity;

import java.util.List;
import java.util.concurrent.Callable;

public class SettingFragment extends NoImmersionFragment {
    private static final String TAG = "SettingFragment";

    void setupTitle() {
        setTitle(R.string.setting);
    }

    void rateApp() {
        openAppInMarket();
    }

    void openMsgNotificationSettings() {
        // Opens a fragment as a standalone activity through its builder; openAboutUs below works
        // the same way.
        ImNotificationSettingFragment_.builder().build().showAsActivity();
    }

    void openAboutUs() {
        AboutUsFragment_.builder().build().showAsActivity();
    }

    void openCommonProblems() {
        SimpleWebViewActivity_.intentBuilder(getContext())
                .url("https://h5.mall.example/v2/showcase/component?alias=ogDd1KMXBn")
                .start();
    }

    void clearWebCache() {
        // Returns without showing a dialog when DialogHelper reports the activity unusable, so the
        // builder is never handed an invalid context.
        if (DialogHelper.isActivityInvalid(getActivity())) {
            return;
        }
        DialogHelper.newNonCancelableBuilder(
                getActivity(), R.string.msg_confirm_to_clean
        ).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A normal return of true leads to onSuccess, and an exception from
                // clearWebViewCache leads to onFailure; both hide the progress bar before showing
                // a toast.
                TaskBuilder.create(
                        new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                showProgressBar();
                                MarsAppLike.get().clearWebViewCache();
                                return true;
                            }
                        }
                ).success(new Success<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result, Bundle bundle) {
                        hideProgressBar();
                        ToastUtil.showToast(R.string.toast_clean_success);
                    }
                }).failure(new Failure() {
                    @Override
                    public void onFailure(Throwable e, Bundle bundle) {
                        hideProgressBar();
                        ToastUtil.showToast(R.string.toast_clean_failed);
                    }
                }).with(SettingFragment.this).start();
            }
        }).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    void openNetDiagnosis() {
        Intent intent = new Intent(getActivity(), YzCheckActivity.class);
        intent.putExtra("navigation.icon", R.drawable.ic_action_back);
        startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "setting";
    }

    private void openAppInMarket() {
        Uri uri = Uri.parse("market://details?id=" + MarsAppLike.get().getApplication().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager pm = MarsAppLike.get().getApplication().getPackageManager();
        // Looks for a handler before starting and still catches ActivityNotFoundException, since
        // the start can fail even after a match. Both failure paths show the same no-market toast.
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        boolean hasMarket = infos.size() > 0;
        if (hasMarket) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToast(R.string.no_market_available);
            }
        } else {
            ToastUtil.showToast(R.string.no_market_available);
        }
    }
}
