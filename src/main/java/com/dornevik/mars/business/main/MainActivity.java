/*
 * Hosts the home navigation fragment and coordinates the work that starts when the main screen
 * appears. onCreate starts the initial data fetches, installs the home fragment, routes the launch
 * intent, replays a pending guide event, refreshes the logged-in user and schedules an update
 * check two seconds later. handleIntent routes push payloads, deep links and the app's own URI
 * scheme, and it may select a tab or page in the home fragment; onResume applies the stored tab
 * again. onResume also restarts messaging when it is disconnected and fetches an alert popup that
 * is shown once per alert code. Permission results feed back into the update flow.
 */
package com.dornevik.mars.business.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mcxiaoke.next.task.Success;
import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.account.AccountResponse;
import com.dornevik.mars.business.account.AccountService;
import com.dornevik.mars.business.account.User;
import com.dornevik.mars.business.goodsDetails.GoodsDetailsActivity;
import com.dornevik.mars.business.message.im.config.ImManager;
import com.dornevik.mars.business.push.PushMsgHandler;
import com.dornevik.mars.commonkit.thread.ThreadUtils;
import com.dornevik.mars.medium.account.AppApi;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.activity.BaseActivity;
import com.dornevik.mars.medium.base.activity.UrlActivity;
import com.dornevik.mars.medium.base.entity.Alert;
import com.dornevik.mars.medium.event.GuideEvent;
import com.dornevik.mars.medium.event.LogoutEvent;
import com.dornevik.mars.medium.event.ToCpsEvent;
import com.dornevik.mars.medium.util.AppUpdateChecker;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.ExtendedUrlRouter;
import com.dornevik.mars.medium.util.FallbackListener;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.SharedPrefs;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.UpdateDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.youzan.apub.updatelib.CheckFinishedCallback;
import com.youzan.mobile.immersionbar.ImmersionBar;
import com.youzan.mobile.marsflutter.FlutterRouter;
import com.youzan.mobile.marsflutter.FlutterUrlListener;
import com.youzan.mobile.push.PushManager;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;
import com.youzan.mobile.zanpermissions.DialogResultListener;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.PermissionChecker;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Created in onCreate through ServiceFactory and used only for the user refresh there.
     */
    private AccountService accountService;

    /**
     * Created while the activity is constructed on the main thread, so delayed runnables such as
     * the update check run on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.logDebug(tag, "onNewIntent()");
        // An intent delivered to the running instance is routed the same way as the launch intent
        // in onCreate.
        handleIntent(intent);
    }

    /**
     * Set in onCreate before handleIntent runs; handleIntent and openPendingTab call into it
     * without a null check.
     */
    private HomeNavigationFragment homeFragment;
    /**
     * Keeps the download URL from the update fallback until the storage permission result arrives
     * in onPermissionsGranted.
     */
    private String downloadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountService = ServiceFactory.create(AccountService.class);

        // Called again in onStart, where a failure is caught and printed.
        PushManager.INSTANCE.resolveHuaweiActivity(this);

        // These fetches are started without waiting; nothing in this activity reads their results.
        AppApi.fetchOrderNotification();
        AppApi.fetchCartNum();
        AppApi.fetchUserMenus();
        AppApi.fetchInitConfig();

        // Installs the Flutter URL listener before the home fragment is created.
        initFlutter();

        // The home fragment has to exist before handleIntent runs, because tab and page selection
        // call into it.
        homeFragment = HomeNavigationFragment_.builder().build();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frag_container, homeFragment)
                .commit();

        handleIntent(getIntent());

        // The guide's event is posted on "allow", before this screen exists (see MarsAppLike).
        GuideEvent guide = EventBusUtils.removeStickyEvent(GuideEvent.class);
        // Passing the taken event straight to onEventMainThread gives the same delayed showGuide
        // path that a live event takes.
        if (guide != null) {
            onEventMainThread(guide);
        }

        //在程序碎片页面初始化上传token
        MarsAppLike.get().uploadPushToken();

        //更新用户信息
        if (UserManager.isLoggedIn()) {
            // For a logged-in user only: fetches the account by admin id, unwraps it and stores it
            // through UserManager.updateUser, and the empty onError ignores failures.
            accountService.getUserById(UserManager.getAdminId())
                    .compose(new ResponseTransformer<AccountResponse>(this))
                    .map(new Function<AccountResponse, User>() {
                        @Override
                        public User apply(AccountResponse accountResponse) throws Exception {
                            // The account is unwrapped from the response after ResponseTransformer
                            // has been applied.
                            return accountResponse.response.account;
                        }
                    })
                    .subscribe(new BaseErrorObserver<User>(this) {
                        @Override
                        public void onNext(User user) {
                            UserManager.updateUser(user);
                        }

                        @Override
                        public void onError(ApiException e) {

                        }
                    });

        }

        // Runs the update check after 2000 ms and skips it when the activity is already finishing
        // by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                scheduleUpdateCheck();

            }
        }, 2000);

    }


    /**
     * Public entry point that runs checkForUpdate.
     */
    public void scheduleUpdateCheck() {

        checkForUpdate();

    }

    private void checkForUpdate() {

        // Two stages: AppUpdateChecker runs first, and only from its onFinished, and only when
        // MarsAppLike.isNeedCheckUpdate() is true, does AppApi.checkUpdate run.
        AppUpdateChecker.checkUpdate(this, new CheckFinishedCallback() {
            @Override
            public void onFinished() {
                if (MarsAppLike.isNeedCheckUpdate()) {

                    // On a fallback URL, write-storage permission is requested with request code
                    // 1, and the URL is kept for onPermissionsGranted to show in UpdateDialog.
                    AppApi.checkUpdate(MainActivity.this, new FallbackListener() {
                        @Override
                        public void onFallback(String url) {

                            List<String> permissions = new ArrayList<>();
                            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            // Request code 1 selects the dialog branch in onPermissionsGranted,
                            // while code 2 would run checkForUpdate again.
                            PermissionChecker.requestPermissions(MainActivity.this, 1, permissions.toArray(new String[permissions.size()]));
                            // The URL is stored right after the request call, before the
                            // asynchronous permission result can be delivered.
                            downloadUrl = url;
                        }
                    }, false);
                }
            }
        });

    }

    /**
     * Guide pages shown one at a time; guideIndex points at the page that is visible.
     */
    private List<Drawable> guideImages = new ArrayList<Drawable>();


    private int guideIndex = 0;


    /**
     * Builds the guide pages from preference flags and lays them over the decor view. When
     * first_go_cps is already true no page is added, and the method returns before it touches the
     * UI.
     */
    public void showGuide() {

        boolean goneCps = SharedPrefs.getDefault().getBoolean("first_go_cps", false);

        boolean goneMine = SharedPrefs.getDefault().getBoolean("first_go_mine", false);


        if (!goneCps) {

            guideImages.add(ResourceUtil.getDrawable(R.drawable.app_guide_1));
        }

        if (guideImages.size() <= 0) return;


        // Posted through the application object so the overlay is added on the UI thread.
        MarsAppLike.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {


                final View rootVIew = getRootDecorView();

                // With no decor view nothing is shown and the flags stay unset, so a later call
                // can show the guide.
                if (rootVIew == null) return;

                final View guideView = View.inflate(MainActivity.this, R.layout.guide_one, null);

                final ImageView imageView = (ImageView) guideView.findViewById(R.id.imageView);

                imageView.setImageDrawable(guideImages.get(0));

                // Swallows taps so they do not reach the views below the guide.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                Button button = (Button) guideView.findViewById(R.id.btn_click);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Moves on while a later page exists: with one page, size - 1 is 0, so the
                        // first tap goes straight to the else branch.
                        if (guideIndex < guideImages.size() - 1) {

                            guideIndex++;

                            imageView.setImageDrawable(guideImages.get(guideIndex));

                        } else {

                            // Both flags are set together so the guide does not return; the
                            // overlay is then hidden rather than removed, and ToCpsEvent is
                            // posted.
                            SharedPrefs.getDefault().put("first_go_cps", true);
                            SharedPrefs.getDefault().put("first_go_mine", true);
                            guideView.setVisibility(View.GONE);

                            EventBusUtils.post(new ToCpsEvent());
                        }


                    }
                });


                ((ViewGroup) rootVIew).addView(guideView);

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // PermissionChecker dispatches the result to the granted or denied callback below.
        PermissionChecker.onRequestPermissionsResult(requestCode, permissions,
                grantResults, new PermissionCallbacks() {
                    @Override
                    public void onRequestPermissionsResult(int i, @NonNull String[] strings, @NonNull int[] ints) {

                    }

                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {

                        // Request code 2 runs the whole update check again; any other code, such
                        // as the 1 used in checkForUpdate, shows the download dialog when a URL
                        // was kept.
                        if (requestCode == 2) {
                            checkForUpdate();
                        } else {

                            if (StringUtil.isAllNotEmpty(downloadUrl)) {
                                UpdateDialog.showMessageDialog(MainActivity.this, downloadUrl);
                            }

                        }

                    }

                    @Override
                    public void onPermissionsDenied(int requestCode,
                                                    List<String> perms) {

                        // On denial a settings dialog is offered, and both of its callbacks are
                        // empty, so no download dialog follows.
                        PermissionChecker.showSettingsDialog(MainActivity.this, getString(
                                R.string.msg_permission_denied),
                                R.string.confirm_enable, R.string.cancel, perms,
                                new DialogResultListener() {

                                    @Override
                                    public void onOpenSettings() {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                });

                    }
                });

    }

    /**
     * Waits 1000 ms on the main thread before showing the guide, for a live event and for the
     * sticky one replayed in onCreate.
     */
    public void onEventMainThread(GuideEvent event) {
        ThreadUtils.postToMainDelayed(new Runnable() {
            @Override
            public void run() {

                showGuide();

            }
        }, 1000);
    }

    /**
     * Overrides the base handler with an empty body, so this screen takes no action on logout.
     */
    @Override
    public void onEventMainThread(LogoutEvent event) {

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Push SDK failures here are only printed, so they cannot stop the activity from starting.
        try {
            PushManager.INSTANCE.resolveHuaweiActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logDebug(tag, "onResume()");
        // When messaging is disconnected, it is restarted with the application context and the
        // push token is uploaded again.
        if (!ImManager.isConnected()) {
            ImManager.onAppResumed(getApplicationContext());
            MarsAppLike.get().uploadPushToken();
        }
        // Applies a tab stored by handleIntent, then checks whether an alert popup should appear.
        openPendingTab();
        checkAlert();

        // isAdded keeps the visibility hint from reaching the fragment before the onCreate
        // transaction has attached it.
        if (homeFragment != null && homeFragment.isAdded()) {
            homeFragment.onFragmentVisibleHint(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (homeFragment != null && homeFragment.isAdded()) {
            homeFragment.onFragmentVisibleHint(false);
        }
    }

    @Override
    public void onBackPressed() {
        // The home fragment gets the first chance to consume back; the activity handles it only
        // when the fragment returns false.
        if (homeFragment != null && homeFragment.handleBackPress()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the fragment now in frag_container instead of calling super.
        getSupportFragmentManager()
                .findFragmentById(R.id.frag_container)
                .onActivityResult(requestCode, resultCode, data);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Push payloads are tried first, then deep links, and the first handler that returns true
        // ends the routing.
        if (PushMsgHandler.handleIntent(this, intent)) {
            return;
        }

        if (PushMsgHandler.handleDeepLink(this, intent)) {
            return;
        }

        final Uri data = intent.getData();

        // For the app's own scheme, the redirect parameter opens a goods page with mars_refer
        // passed along; SplashActivity.openHome builds URIs of this shape.
        if (data != null && StringUtil.isEqual(data.getScheme(), "youzanmars")) {

            final String redirectUrl = data.getQueryParameter("redirect");

            final String marsRefer = data.getQueryParameter("mars_refer");

            LogUtils.logDebug(tag, "uri %s redirectUrl %s", data, redirectUrl);

            if (StringUtil.isAllNotEmpty(redirectUrl)) {
                GoodsDetailsActivity.openGoodsPage(this, redirectUrl, marsRefer);
            }
        }

        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        // extra_open_tab is checked before page_extras, so it wins when both are present; the name
        // is also kept in openTab for onResume.
        if (extras.containsKey("extra_open_tab")) {
            openTab = extras.getString("extra_open_tab");

            LogUtils.logDebug(tag, "extras %s", extras.toString());

            homeFragment.selectTabByName(openTab);
        } else if (extras.containsKey("page_extras")) {
            final String page = extras.getString("page_extras");
            homeFragment.selectPage(page);
        }
    }

    /**
     * Tab name waiting to be applied; openPendingTab sets it to an empty string after each resume,
     * so it is applied at most once more.
     */
    private String openTab;

    private void openPendingTab() {
        if (StringUtil.isAllNotEmpty(openTab)) {
            homeFragment.selectTabByName(openTab);
        }

        openTab = "";
    }

    private PopupWindow alertPopup;

    /**
     * Fetches the alert config on every resume; a popup appears only when isShow is 1 and the
     * alert code has not been stored before.
     */
    private void checkAlert() {
        AppApi.fetchAlert(this, new Success() {
            @Override
            public void onSuccess(Object result, Bundle bundle) {
                onAlert((Alert) result, bundle);
            }

            public void onAlert(final Alert alert, Bundle bundle) {
                if (alert == null) {
                    return;
                }

                if (1 != alert.isShow) {
                    return;
                }

                // Seen codes are stored as one comma-joined string, e.g. "" then ",A1" then
                // ",A1,B2". A code counts as seen only when it matches a whole stored entry.
                final String currentCodes = SharedPrefs.getDefault().getString("PREF_ALERT_CODES", "");
                if ((currentCodes + ",").contains("," + alert.alertCode + ",")) {
                    return;
                }

                // The code is stored before the popup is built, so an alert whose image fails to
                // load still counts as seen.
                final String alertCodes = currentCodes + "," + alert.alertCode;

                SharedPrefs.getDefault().put("PREF_ALERT_CODES", alertCodes);

                showAlertPopup(alert);

            }
        });

    }

    private void showAlertPopup(final Alert alert) {
        final View alertView = LayoutInflater.from(this).inflate(R.layout.view_alert, null);
        alertView.findViewById(R.id.alert_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertPopup.dismiss();
            }
        });
        final ImageView alertImage = (ImageView) alertView.findViewById(R.id.alert_img);

        final ViewGroup.LayoutParams layoutParams = alertImage.getLayoutParams();
        // The image view is sized in pixels from the alert, and the same width and height are
        // passed to the image loader.
        layoutParams.width = alert.imageWidth;
        layoutParams.height = alert.imageHeight;

        alertImage.setLayoutParams(layoutParams);

        // A focusable popup that fills the window; the BitmapDrawable with a null bitmap gives it
        // a background with no visible image.
        alertPopup = new PopupWindow(alertView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);

        alertPopup.setTouchable(true);
        alertPopup.setOutsideTouchable(false);
        alertPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        alertPopup.setAnimationStyle(R.style.PopupWindowZoomAnimation);

        // The popup is shown only after the bitmap loads; a failed load dismisses it without it
        // ever appearing.
        ImageLoaderUtils.loadImage(alert.imageUrl,
                alert.imageWidth,
                alert.imageHeight,
                new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        alertImage.setImageBitmap(bitmap);
                        alertImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap on the image opens alert.url in UrlActivity and then
                                // closes the popup.
                                UrlActivity.open(MainActivity.this, alert.url, getSchemeUrl());
                                alertPopup.dismiss();
                            }
                        });
                        // Anchored to the decor view at 0,0 with no gravity, so it covers the
                        // whole window.
                        alertPopup.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable drawable) {
                        alertPopup.dismiss();
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {

                    }
                }
        );


    }

    @Override
    public void setupStatusBar() {

        // White status bar with dark icons for this screen.
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();

    }

    /**
     * Flutter 初始化 路由
     */
    void initFlutter() {
        // Every URL reported from Flutter is logged and then passed to ExtendedUrlRouter with this
        // activity as the context.
        FlutterRouter.setUrlListener(new FlutterUrlListener() {
            @Override
            public void onUrl(String url, String extra) {
                Log.e("initFlutter", url);
                ExtendedUrlRouter.openUrl(url,MainActivity.this);
            }
        });
    }
}
