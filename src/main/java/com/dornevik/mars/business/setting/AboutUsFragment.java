/*
 * Shows an about screen whose rows open web pages or a follow-us popup, and whose version row
 * starts an update check that needs the storage write permission. The view fields are filled from
 * the inflated layout before initViews runs, and initViews then attaches a click handler to every
 * row. checkForUpdate first runs AppUpdateChecker. When that check finishes and
 * MarsAppLike.isNeedCheckUpdate() holds, it also runs AppApi.checkUpdate. A fallback from that
 * call stores its download URL in updateUrl and requests the permission, and
 * onRequestPermissionsResult re-runs the check and shows UpdateDialog with the stored URL.
 */
package com.dornevik.mars.business.setting;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.medium.account.AppApi;
import com.dornevik.mars.medium.base.activity.UrlActivity;
import com.dornevik.mars.medium.base.fragment.NoImmersionFragment;
import com.dornevik.mars.medium.util.AppUpdateChecker;
import com.dornevik.mars.medium.util.ClipboardUtil;
import com.dornevik.mars.medium.util.FallbackListener;
import com.dornevik.mars.medium.util.PackageUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.UpdateDialog;
import com.dornevik.mars.medium.view.ListItemButtonView;
import com.youzan.apub.updatelib.CheckFinishedCallback;
import com.youzan.mobile.zanpermissions.DialogResultListener;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class AboutUsFragment extends NoImmersionFragment implements OnClickListener {

    /**
     * Read once, when the class loads, and used for the version row; initViews reads the version
     * again for the text label.
     */
    private static final String appVersionName = PackageUtils.getVersionName();

    /**
     * These views stay null until they are assigned from the layout, and initViews dereferences
     * each one, so they must be set before it runs.
     */
    ListItemButtonView wechatAccountItem;

    TextView appVersionText;

    ListItemButtonView officialWebItem;

    ListItemButtonView broAppsItem;

    ListItemButtonView certificateItem;

    ListItemButtonView appVersionItem;

    /**
     * Holds the latest popup so the close button's listener can dismiss it; each showWeChatPopup
     * call replaces it.
     */
    private PopupWindow popupWindow;

    /**
     * Set only by the update fallback and read after a permission grant, so it carries the URL
     * from the asynchronous update check to the permission result.
     */
    private String updateUrl;

    /**
     * Must run after all six view fields are assigned; otherwise the first setOnClickListener call
     * throws NullPointerException.
     */
    public void initViews() {
        setTitle(R.string.item_about_us);
        wechatAccountItem.setOnClickListener(this);
        wechatAccountItem.setContent("");

        officialWebItem.setOnClickListener(this);
        officialWebItem.setContent("mall.example");

        broAppsItem.setOnClickListener(this);
        certificateItem.setOnClickListener(this);

        appVersionItem.setContent(appVersionName);
        String appName = ResourceUtil.getString(R.string.app_name);
        appVersionText.setText(appName + " " + PackageUtils.getVersionName());
        appVersionItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the storage write permission, this requests it with code 100 and waits
                // for onRequestPermissionsResult to report a grant before checking. With the
                // permission, the check runs at once.
                if (!PermissionChecker.hasPermissions(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    List<String> requestPermissions = new ArrayList<>();
                    requestPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                    PermissionChecker.requestPermissions(getActivity(), 100, requestPermissions.toArray(new String[requestPermissions.size()]));
                } else {
                    checkForUpdate();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The URL is reset on each click, and only the three web-page cases set it.
        String url = "";
        switch (v.getId()) {
            case R.id.about_us_youzan_wechat_account:
                showWeChatPopup();
                break;
            case R.id.about_us_youzan_official_web:
                url = "https://mall.example";
                UrlActivity.open(getActivity(), url, getPageUri());
                break;
            case R.id.about_us_youzan_bro_apps:
                url = "https://wap.mall.example/v2/app/setting/brotherapp";
                UrlActivity.open(getActivity(), url, getPageUri());
                break;
            case R.id.about_us_youzan_certificate:
                url = "";
                // Unlike the two cases above, this open passes no page URI.
                UrlActivity.open(getActivity(), url);
                break;
            default:
                break;
        }
    }

    public void checkForUpdate() {
        // The check runs in two stages: AppUpdateChecker goes first, and only inside its finished
        // callback does the app-level flag decide whether AppApi checks as well.
        AppUpdateChecker.checkUpdate(getActivity(), new CheckFinishedCallback() {
            @Override
            public void onFinished() {
                if (MarsAppLike.isNeedCheckUpdate()) {
                    AppApi.checkUpdate(getActivity(), new FallbackListener() {
                        @Override
                        public void onFallback(String downloadUrl) {
                            // The fallback shows nothing itself. It requests the permission and
                            // stores the URL, and the grant callback shows the dialog. Storing the
                            // URL after the request still works because the result comes back
                            // later through a callback.
                            List<String> requestPermissions = new ArrayList<>();
                            requestPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                            PermissionChecker.requestPermissions(getActivity(), 100, requestPermissions.toArray(new String[requestPermissions.size()]));
                            updateUrl = downloadUrl;
                        }
                    },true);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // PermissionChecker interprets the raw result arrays and reports through the callbacks
        // below.
        PermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                // A grant re-runs the full check and also shows the update dialog right away if an
                // earlier fallback left a URL.
                checkForUpdate();
                if (StringUtil.isNotEmpty(new CharSequence[]{updateUrl}) && getActivity() != null) {
                    UpdateDialog.showMessageDialog(getActivity(), updateUrl);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                // The fragment may have detached while the system prompt was open, and the denied
                // dialog needs a live activity.
                if (getActivity() == null) {
                    return;
                }
                PermissionChecker.showDeniedDialog(getActivity(), getString(R.string.msg_permission_denied),
                        R.string.confirm_enable, R.string.cancel, perms, new DialogResultListener() {
                            @Override
                            public void onOpenSettings() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            }
        });
    }

    private void showWeChatPopup() {
        // The layout is inflated with a null parent, so its root layout parameters are ignored;
        // the PopupWindow size set below decides the size instead.
        View popupContent = LayoutInflater.from(getActivity()).inflate(R.layout.popup_we_chat_follow_us, null);
        popupContent.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips dismissal once the fragment has detached or the activity is finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
        String tip = getResources().getString(R.string.official_follow_tip);
        SpannableString spannableStr = new SpannableString(tip);
        // Colors characters 4 to 13 of the tip, since the end index 14 is exclusive. The tip
        // resource must be at least 14 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        spannableStr.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.mars_red)),
                4, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView followTip = (TextView) popupContent.findViewById(R.id.official_follow_tip);
        followTip.setText(spannableStr);

        // The popup fills the screen and is focusable (the last argument is true), so it receives
        // key events such as back.
        popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // On older platform versions, PopupWindow needs a non-null background before outside
        // touches dismiss it; this drawable has no bitmap and draws nothing.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.PopupWindowZoomAnimation);
        // Anchored to the activity's decor view with no gravity at offset 0,0, so it covers the
        // window.
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        ClipboardUtil.copyToClipboard(getActivity(), "");
    }

    @Override
    public String getPageName() {
        return "about_us";
    }

}
