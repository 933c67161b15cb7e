/*
 * Drives the user page: profile header, order badges, message badge, setting groups, a notice bar
 * and two remote banners. refreshAll builds the initial state, onResume re-fetches notifications,
 * notice and menus, and event-bus handlers registered between onAttach and onDetach redraw single
 * parts when user, login, settings or unread state change. The field trackingKey is shared: it is
 * regenerated on refresh, on resume and on top-banner clicks, and read by banner click handlers
 * when building banner ids. A phone-state permission request runs through PermissionChecker
 * callbacks, and every branch ends in onPermissionFlowDone.
 */
package com.dornevik.mars.business.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mcxiaoke.next.task.Success;
import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.debug.DebugSettingActivity;
import com.dornevik.mars.business.found.remote.BannerResponse;
import com.dornevik.mars.business.handpick.category.remote.CategoryService;
import com.dornevik.mars.business.helper.UrlUtils;
import com.dornevik.mars.business.message.MessageCenterActivity_;
import com.dornevik.mars.business.message.NotificationGuideTracker;
import com.dornevik.mars.business.message.im.event.UnreadChangedEvent;
import com.dornevik.mars.business.notification.NotificationStore;
import com.dornevik.mars.business.notification.OrderNotification;
import com.dornevik.mars.business.notification.view.MessageCenterNotificationMenuItemView;
import com.dornevik.mars.medium.account.AppApi;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.LoginGuard;
import com.dornevik.mars.medium.base.activity.UrlActivity;
import com.dornevik.mars.medium.base.dialog.LoginChecker;
import com.dornevik.mars.medium.base.entity.Notice;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.browser.BrowserUrls;
import com.dornevik.mars.medium.component.AnimationCircle;
import com.dornevik.mars.medium.event.LoginEvent;
import com.dornevik.mars.medium.event.LogoutEvent;
import com.dornevik.mars.medium.event.MessageCenterUnreadChangedEvent;
import com.dornevik.mars.medium.event.OrderNotificationUpdateEvent;
import com.dornevik.mars.medium.event.UserUpdatedEvent;
import com.dornevik.mars.medium.setting.SettingItemHelper;
import com.dornevik.mars.medium.setting.UserSettingChangedEvent;
import com.dornevik.mars.medium.setting.UserSettingManager;
import com.dornevik.mars.medium.setting.entity.ToolItemGroup;
import com.dornevik.mars.medium.setting.entity.UserSetting;
import com.dornevik.mars.medium.setting.view.SettingItemGroupView;
import com.dornevik.mars.medium.setting.view.SettingItemGroupView_;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.ExtendedUrlRouter;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.ImageUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.util.TrackingKeyUtils;
import com.dornevik.mars.medium.util.ViewUtils;
import com.dornevik.mars.medium.view.SmartNotificationView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.youzan.mobile.push.device.NotificationUtils;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;
import com.youzan.mobile.zanpermissions.DialogResultListener;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.PermissionChecker;
import com.youzan.yzimg.ImageLoadListener;
import com.youzan.yzimg.YzImgView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment behind the user page, and the PermissionCallbacks target for the phone-state request,
 * so PermissionChecker reports grants and denials back to it.
 */
public class UserNavigationFragment extends BaseFragment implements PermissionCallbacks {

    /**
     * View references used across the fragment; several methods null-check some of them first,
     * because event and network callbacks can run while they are unset.
     */
    CircleImageView avatarView;
    SmartNotificationView payBadge;
    SmartNotificationView sendBadge;
    SmartNotificationView receiveBadge;
    SmartNotificationView commentBadge;
    SmartNotificationView signBadge;
    ScrollView scrollView;
    LinearLayout settingContainer;
    MessageCenterNotificationMenuItemView messageMenuItem;
    TextView nicknameView;
    AnimationCircle guideAnimationCircle;
    View guideContainer;
    ImageView guideImage;
    View scrollShadowView;
    View noticeView;
    TextView noticeTitleView;
    TextView loginHintView;
    YzImgView topBannerView;
    ImageView dailyBannerImage;
    YzImgView dailyBannerView;
    View dailyBannerContainer;

    /**
     * Random id embedded in banner ids; click handlers read it when clicked, not when the banner
     * loaded.
     */
    private String trackingKey;

    /**
     * Limits the denial rationale dialog to the first denial seen by this fragment instance; later
     * denials skip straight to the end of the flow.
     */
    private boolean permissionDenialShown = false;
    /**
     * Set just before requesting, so onPermissionsGranted can tell whether every requested
     * permission came back granted.
     */
    private int requestedPermissionCount = 0;

    /**
     * Full page setup: a fresh tracking key, the unread cap set before the badge refresh reads it,
     * then profile, badges, setting groups, scroll shadow, permission request and banners.
     */
    void refreshAll() {
        trackingKey = CommonUtils.generateRandomId();
        messageMenuItem.setUnreadLimit(9);
        refreshUserInfo();
        refreshMessageBadge();
        updateSettingGroups(UserManager.getUser() == null);
        setupScrollListener();

        // Only asks when READ_PHONE_STATE is missing; otherwise the flow ends at once.
        requestPhoneStatePermission();

        loadBanners();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new key per resume, so banner ids built after returning to the page differ from
        // earlier ones.
        trackingKey = CommonUtils.generateRandomId();

        // refreshUserInfo below draws from whatever NotificationStore holds at this moment, not
        // from the result of this fetch.
        AppApi.fetchOrderNotification();
        refreshUserInfo();
        loadNotice();

        AppApi.fetchUserMenus();
    }

    @Override
    public void onFragmentVisibleHint(boolean visibleToUser, final Context context) {
        super.onFragmentVisibleHint(visibleToUser, context);
        if (visibleToUser && context != null) {
            showNotificationGuide(context);
        }
    }

    /**
     * Shows the enable-notifications dialog unless notifications are already on or the tracker
     * reports a recent showing; each outcome is logged or tracked.
     */
    private void showNotificationGuide(final Context context) {
        if (NotificationUtils.isNotificationEnabled(context)) {
            LogUtils.logDebug("NotificationGuide", "notification is on");
            return;
        }
        if (NotificationGuideTracker.hasShownRecently()) {
            LogUtils.logDebug("NotificationGuide", "notification guide has show");
            return;
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.view_notification_guide_dialog, null);
        // Listeners are attached after show(), which is fine because they only react to later
        // clicks and dismissal.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.style_dialog_new).setView(contentView).show();

        NotificationGuideTracker.trackEvent(context, "remind_open_apppush_display", "view", getPageName());

        contentView.findViewById(R.id.iv_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationGuideTracker.trackEvent(context, "remind_open_apppush_close", "click", getPageName());
                dialog.dismiss();
            }
        });

        contentView.findViewById(R.id.tv_go_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first fires the dismiss listener below, so the guide counts as shown
                // before the settings screen opens.
                dialog.dismiss();

                NotificationGuideTracker.trackEvent(context, "remind_open_apppush_open", "click", getPageName());

                NotificationUtils.openNotificationSettings(context);
            }
        });

        // Marking as shown on dismissal covers the close button, the settings button and any other
        // dismissal, such as the back key.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                NotificationGuideTracker.markShown();
            }
        });
    }

    /**
     * Logged-out users go to the login screen; logged-in users get the detail fragment shown as an
     * activity, with LoginChecker attached as its open interceptor.
     */
    void onAvatarClick() {
        Tracker.trackEvent(getActivity(), "portrait", "click", getPageName());
        if (!UserManager.isLoggedIn()) {
            ToLoginActivity_.builder(this).start();
        } else {
            UserInfoDetailFragment_.builder().build()
                    .setActivityOpenInterceptor(new LoginChecker())
                    .showAsActivity();
        }
    }

    /**
     * Opens the browser home page, then switches the guide image and circle color.
     */
    void onBrowserEntryClick() {
        UrlActivity.open(getActivity(), BrowserUrls.homeUrl(), getPageUri());
        showGuideAnimation();
    }

    void onMessageIconClick() {
        Tracker.trackEvent(getActivity(), "message_icon", "click", getPageName());

        // The message center opens only when the guard returns false; refunds and orders use the
        // same guard, but as an early return.
        if (!LoginGuard.redirectIfNotLoggedIn(getActivity())) {
            // REORDER_TO_FRONT brings an existing message center activity forward instead of
            // stacking a second one.
            MessageCenterActivity_.intent(getActivity()).flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).start();
        }
    }

    void onRefundRightsClick() {
        Tracker.trackEvent(getActivity(), "refund_rights", "click", getPageName());
        if (LoginGuard.redirectIfNotLoggedIn(getActivity())) {
            return;
        }

        UrlActivity.open(getActivity(), BrowserUrls.rightsUrl(), getPageUri());
    }

    /**
     * Maps the tapped button to a list filter and a tracking id; an unmatched id keeps the
     * defaults. Example: the wait-receive button gives param "send" and trackId "pre_receipt".
     */
    void onOrderEntryClick(View v) {
        if (LoginGuard.redirectIfNotLoggedIn(getActivity())) {
            return;
        }

        String param = "all";
        String trackId = "my_order";

        switch (v.getId()) {
            case R.id.btn_to_orders_all_wait_pay:
                param = "topay";
                trackId = "pre_payment";
                break;
            case R.id.btn_to_orders_seller_to_send:
                param = "tosend";
                trackId = "pre_delivery";
                break;
            case R.id.btn_to_orders_all_wait_receive:
                param = "send";
                trackId = "pre_receipt";
                break;
            case R.id.btn_to_orders_wait_to_evaluation:
                param = "tocomment";
                trackId = "pre_evaluation";
                break;
            default:
                break;
        }

        Tracker.trackEvent(getActivity(), trackId, "click", getPageName());

        UrlActivity.open(getActivity(), "", BrowserUrls.recordListUrl(param), getPageUri());
    }

    /**
     * Only debug builds open the debug settings screen; in other builds the tap does nothing.
     */
    void onDebugClick() {
        if (MarsAppLike.isDebug()) {
            Intent intent = new Intent(getActivity(), DebugSettingActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration spans attach to detach, which is longer than the view's life, so handlers
        // may run before views exist; the refresh methods guard with null checks.
        EventBusUtils.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusUtils.unregister(this);
    }

    /**
     * Both unread events lead to the same badge refresh, which redraws the message item's unread
     * state.
     */
    public void onEventMainThread(UnreadChangedEvent event) {
        refreshMessageBadge();
    }

    public void onEventMainThread(MessageCenterUnreadChangedEvent event) {
        refreshMessageBadge();
    }

    private void refreshMessageBadge() {
        if (messageMenuItem != null) {
            messageMenuItem.refreshUnreadState();
        }
    }

    /**
     * User and order notification updates both redraw the whole header and the badges.
     */
    public void onEventMainThread(UserUpdatedEvent event) {
        refreshUserInfo();
    }

    public void onEventMainThread(OrderNotificationUpdateEvent event) {
        refreshUserInfo();
    }

    public void onEventMainThread(UserSettingChangedEvent event) {
        updateSettingGroups(false);
    }

    /**
     * Logout passes true and login passes false; either way the groups are rebuilt from current
     * settings and the current user.
     */
    public void onEventMainThread(LogoutEvent event) {
        updateSettingGroups(true);
    }

    public void onEventMainThread(LoginEvent event) {
        updateSettingGroups(false);
    }

    /**
     * Rebuilds the container from scratch each time, so repeated events never duplicate groups. It
     * adds one group view per ToolItemGroup in the current setting, each with a top margin. Only
     * when no user is logged in does it append the tool group; a logged-out user with 2 setting
     * groups ends up with 3 child views.
     */
    private void updateSettingGroups(boolean includeTool) {
        if (settingContainer == null) {
            return;
        }

        UserSetting setting = UserSettingManager.getInstance().getSetting();

        // Clearing first is what keeps repeated calls from stacking group views.
        settingContainer.removeAllViews();

        // A null setting adds no setting groups, leaving at most the tool group.
        if (setting != null) {
            List<ToolItemGroup> groups = setting.getToolItemGroups();
            for (ToolItemGroup group : groups) {
                SettingItemGroupView view = SettingItemGroupView_.create(getActivity())
                        .bindGroup(group);

                ViewUtils.setTopMargin(view, ResourceUtil.getDimensionPixelSize(R.dimen.margin_top_setting_item));
                settingContainer.addView(view, SettingItemHelper.createItemLayoutParams());
            }
        }

        if (UserManager.getUser() == null) {
            SettingItemGroupView view = SettingItemGroupView_.create(getActivity())
                    .bindGroup(UserSettingManager.getInstance().createSettingToolGroup());
            settingContainer.addView(view, SettingItemHelper.createItemLayoutParams());
        }
    }

    private void loadNotice() {
        // Each successful fetch shows or hides the bar and re-binds its click listener to the
        // newest notice's url.
        AppApi.fetchNotice(getActivity(), new Success<Notice>() {
            @Override
            public void onSuccess(final Notice notice, Bundle extras) {
                // Only isShow equal to 1 shows the bar; a null notice or any other value hides it.
                if (notice == null || 1 != notice.isShow) {
                    noticeView.setVisibility(View.GONE);
                } else {
                    noticeView.setVisibility(View.VISIBLE);
                    noticeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UrlActivity.open(getActivity(), notice.url, getPageUri());
                        }
                    });
                    noticeTitleView.setText(notice.title);
                }
            }
        });
    }

    /**
     * Redraws the header and order badges. It returns early while any of the four checked views is
     * unset.
     */
    private void refreshUserInfo() {
        if (payBadge == null || avatarView == null || nicknameView == null || loginHintView == null) {
            return;
        }

        // Logged out: all five badges hidden, login hint shown, default avatar and the resource
        // nickname.
        if (UserManager.getUser() == null) {
            payBadge.setVisibility(View.GONE);
            sendBadge.setVisibility(View.GONE);
            receiveBadge.setVisibility(View.GONE);
            commentBadge.setVisibility(View.GONE);
            signBadge.setVisibility(View.GONE);
            loginHintView.setVisibility(View.VISIBLE);
            avatarView.setImageResource(R.drawable.ic_user_default_avatar);
            nicknameView.setText(R.string.I);
        } else {
            loginHintView.setVisibility(View.GONE);
            nicknameView.setText(UserManager.getUser().nickName);
            ImageLoaderUtils.loadImage(UserManager.getUser().getAvatar(), avatarView);

            // With no stored order notification, the badges keep whatever state they last had.
            OrderNotification notification = NotificationStore.getInstance().getOrderNotification();
            if (notification != null) {
                // The wait-receive badge reads the field named send, matching the filter used for
                // that button in onOrderEntryClick.
                payBadge.setShowCount(notification.toPay);
                sendBadge.setShowCount(notification.toSend);
                receiveBadge.setShowCount(notification.send);
                commentBadge.setShowCount(notification.toComment);
                signBadge.setShowCount(notification.sign);
            }
        }
    }


    private void showGuideAnimation() {
        guideImage.setImageResource(R.drawable.ic_combined_shape);
        guideAnimationCircle.setCircleColor(R.color.fragment_user_guide_img_color_filter);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (1 == requestCode && requestedPermissionCount == perms.size()) {
            onPermissionFlowDone();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (!permissionDenialShown) {
            if (getActivity().isFinishing()) {
                onPermissionFlowDone();
                return;
            }

            permissionDenialShown = true;

            boolean handled = PermissionChecker.showRationaleDialog(
                    this,
                    getString(R.string.msg_permission_denied),
                    R.string.confirm_enable,
                    R.string.cancel,
                    perms,
                    new DialogResultListener() {
                        @Override
                        public void onOpenSettings() {
                            onPermissionFlowDone();
                        }

                        @Override
                        public void onCancel() {
                            onPermissionFlowDone();
                        }
                    });

            if (!handled) {
                onPermissionFlowDone();
            }
        } else {
            onPermissionFlowDone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionChecker.handleResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Builds the list of missing permissions; only READ_PHONE_STATE is checked, so the list holds
     * zero or one entry.
     */
    public void requestPhoneStatePermission() {

        final List<String> neededPermissions = new ArrayList<>();

        if (!PermissionChecker.hasPermissions(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            neededPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (neededPermissions.size() > 0) {
            // Stored before the request, so the grant callback can compare against it.
            requestedPermissionCount = neededPermissions.size();
            PermissionChecker.requestPermissions(this, 1, neededPermissions.toArray(new String[neededPermissions.size()]));
        } else {
            onPermissionFlowDone();
        }
    }

    /**
     * Shared end point of the permission flow: immediate grant, full grant, finishing activity,
     * dialog outcome and repeated denial all arrive here.
     */
    private void onPermissionFlowDone() {
    }

    /**
     * Hides the shadow at first, then shows it whenever the scroll view is scrolled away from the
     * top (scrollY > 0) and hides it again at the top.
     */
    private void setupScrollListener() {
        scrollShadowView.setVisibility(View.GONE);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The listener outlives a single check, so it returns when the scroll view
                // reference has been cleared.
                if (scrollView == null) {
                    return;
                }
                scrollShadowView.setVisibility(scrollView.getScrollY() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 加载广告位
     */
    private void loadBanners() {
        // With no service, neither banner loads and both keep their layout visibility.
        CategoryService categoryService = ServiceFactory.create(CategoryService.class);
        if (categoryService == null) {
            return;
        }

        // 顶部横幅
        loadTopBanner(categoryService);

        // 每日活动
        loadDailyBanner(categoryService);
    }

    /**
     * 顶部横幅
     */
    private void loadTopBanner(CategoryService categoryService) {
        // Loads the first banner's hdImage with Glide; a null or empty response, or an error,
        // hides the view.
        categoryService.getBanner("spotlight_old_lead_new_groupon_center", "1")
                .compose(new ResponseTransformer<>(getActivity()))
                .subscribe(new BaseErrorObserver(getActivity()) {
                    @Override
                    public void onNext(Object o) {
                        // The observer delivers Object, so the response is cast to BannerResponse
                        // here.
                        final BannerResponse response = (BannerResponse) o;
                        if (response == null || response.data == null || response.data.size() <= 0) {
                            topBannerView.setVisibility(View.GONE);
                            return;
                        }
                        topBannerView.setVisibility(View.VISIBLE);
                        Glide.with(getContext())
                                .load(response.data.get(0).hdImage)
                                .into(topBannerView);

                        topBannerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The key is regenerated before it is read below, so each click
                                // builds its banner id with a fresh key and index 0.
                                UserNavigationFragment.this.trackingKey = CommonUtils.generateRandomId();
                                ExtendedUrlRouter.openGoodsUrl(
                                        "https://weex.mall.example/mobile/mars-weex/groupon_channel.html?banner_id=" +
                                                TrackingKeyUtils.buildTrackingKey(getPageName(), "group_customer_acquisition", trackingKey, 0),
                                        getContext());
                            }
                        });
                    }

                    @Override
                    public void onError(ApiException e) {
                        topBannerView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 每日活动
     */
    private void loadDailyBanner(CategoryService categoryService) {
        // Fetches the daily banner. An empty result or an error hides the image, the animated view
        // and the container; otherwise the container is shown and the first item's image and link
        // are used.
        categoryService.getBanner("mine_daily_act", String.valueOf(2))
                .compose(new ResponseTransformer<>(getActivity()))
                .subscribe(new BaseErrorObserver(getActivity()) {
                    @Override
                    public void onNext(Object o) {
                        showDailyBanner((BannerResponse) o);
                    }

                    private void showDailyBanner(final BannerResponse response) {
                        if (response == null || response.data == null || response.data.size() <= 0) {
                            // When either banner view is unset nothing is changed, including the
                            // container.
                            if (dailyBannerImage == null || dailyBannerView == null) {
                                return;
                            }

                            dailyBannerImage.setVisibility(View.GONE);
                            dailyBannerView.setVisibility(View.GONE);
                            dailyBannerContainer.setVisibility(View.GONE);
                            return;
                        }
                        dailyBannerContainer.setVisibility(View.VISIBLE);

                        // Picks which of the two views becomes visible, according to the image URL
                        // form.
                        loadBannerImage(response.data.get(0).hdImage);

                        // Both views get the same handler because only one of them is visible,
                        // depending on the image type.
                        dailyBannerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With page name "uc" and tracking key "k1" the id is
                                // "uc~jx_marketingday~1~k1", handed to appendParamIfAbsent under
                                // banner_id with the first item's appUrl.
                                String bannerId = getPageName() + "~jx_marketingday" + "~1~" + trackingKey;
                                UrlActivity.open(getContext(),
                                        UrlUtils.appendParamIfAbsent(response.data.get(0).appUrl, "banner_id", bannerId));
                            }
                        });

                        dailyBannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String bannerId = getPageName() + "~jx_marketingday" + "~1~" + trackingKey;
                                UrlActivity.open(getContext(),
                                        UrlUtils.appendParamIfAbsent(response.data.get(0).appUrl, "banner_id", bannerId));
                            }
                        });
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (dailyBannerImage == null || dailyBannerView == null) {
                            return;
                        }

                        dailyBannerImage.setVisibility(View.GONE);
                        dailyBannerView.setVisibility(View.GONE);
                        dailyBannerContainer.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * 加载广告位图片
     */
    private void loadBannerImage(String hdImageUrl) {
        if (dailyBannerImage == null || dailyBannerView == null) {
            return;
        }

        if (!StringUtil.isAllNotEmpty(hdImageUrl)) {
            return;
        }

        try {
            // 屏幕宽度-两边Padding
            int width = ResourceUtil.getScreenWidth() - ResourceUtil.dpToPx(15.0) * 2;

            if (hdImageUrl.contains(".gif")) {
                dailyBannerView.setVisibility(View.VISIBLE);
                dailyBannerImage.setVisibility(View.GONE);

                // Animation is enabled in both the image config and the controller before loading.
                dailyBannerView.getImageConfig().playAnimation = true;
                dailyBannerView.getOrCreateImageController().setAutoPlayAnimations(true);

                dailyBannerView.load(hdImageUrl, new ImageLoadListener() {
                    @Override
                    public void onLoaded() {
                        if (dailyBannerView == null) {
                            return;
                        }

                        // Skips resizing when the loaded height is not positive.
                        if (getImageHeight() <= 0) {
                            return;
                        }

                        // Scales to screen width, keeping the aspect ratio: a 750x300 image on a
                        // 1080 px screen gives 1080 * 300 / 750 = 432. Multiplying first keeps
                        // integer division from truncating early.
                        int finalHeight = ResourceUtil.getScreenWidth() * getImageHeight() / getImageWidth();
                        ViewGroup.LayoutParams layoutParams = dailyBannerView.getLayoutParams();
                        layoutParams.height = finalHeight;
                        dailyBannerView.setLayoutParams(layoutParams);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                    }
                });

            } else if (hdImageUrl.startsWith("https") || hdImageUrl.startsWith("http")) {
                dailyBannerView.setVisibility(View.GONE);
                dailyBannerImage.setVisibility(View.VISIBLE);

                // Requests a copy resized to the padded width, then sizes the view from the bitmap
                // actually delivered.
                Picasso.get()
                        .load(ViewUtils.getResizedImageUrl(hdImageUrl, width, false))
                        .into(new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                if (bitmap == null) {
                                    return;
                                }

                                // Same aspect scaling as for the gif: a 990x330 bitmap on a 1080
                                // px screen gives a height of 360.
                                int finalHeight = ResourceUtil.getScreenWidth() * bitmap.getHeight() / bitmap.getWidth();
                                ViewGroup.LayoutParams layoutParams = dailyBannerImage.getLayoutParams();
                                layoutParams.height = finalHeight;
                                dailyBannerImage.setLayoutParams(layoutParams);
                                dailyBannerImage.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        });

            } else if (hdImageUrl.startsWith("data")) {
                dailyBannerView.setVisibility(View.GONE);
                dailyBannerImage.setVisibility(View.VISIBLE);

                // Inline data images are shown at the view's existing height; a null decode leaves
                // the view unchanged.
                Bitmap bitmap = ImageUtils.decodeBase64Bitmap(hdImageUrl);
                if (bitmap != null) {
                    dailyBannerImage.setImageBitmap(bitmap);
                }
            }
        } catch (Throwable e) {
            // Any failure, including errors thrown while decoding, is only printed; the views keep
            // the visibility set before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public String getPageName() {
        return "uc";
    }

}
