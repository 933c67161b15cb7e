/*
 * Static helpers that fetch app data from remote Retrofit services and store the results or pass
 * them to callbacks. Each request goes through a service that is authenticated when UserManager
 * reports a login and a guest service otherwise, so the login state at call time also decides
 * which server calls are made. RxJava requests run through ResponseTransformer, are mapped to the
 * payload, and then reach a subscriber that saves to SharedPrefs, NotificationStore,
 * UserSettingManager or AppConfigManager, or invokes a caller's callback. The two image downloads
 * use Retrofit's enqueue instead, write the body to a file and report the outcome with toasts. The
 * class keeps no state of its own.
 */
package com.dornevik.mars.medium.account;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Build;

import com.google.gson.JsonObject;
import com.mcxiaoke.next.task.Failure;
import com.mcxiaoke.next.task.Success;
import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.common.remote.AppService;
import com.dornevik.mars.business.helper.QrImageUtil;
import com.dornevik.mars.medium.notification.CartNumNotification;
import com.dornevik.mars.business.notification.NotificationService;
import com.dornevik.mars.business.notification.NotificationStore;
import com.dornevik.mars.business.notification.OrderNotification;
import com.dornevik.mars.business.setting.AppConfigManager;
import com.dornevik.mars.business.setting.entity.InitConfig;
import com.dornevik.mars.business.user.remote.CommonSubscriber;
import com.dornevik.mars.business.user.remote.UserConfigService;
import com.dornevik.mars.business.user.reponse.UserMenuToolsResponse;
import com.dornevik.mars.medium.base.entity.Alert;
import com.dornevik.mars.medium.base.entity.Notice;
import com.dornevik.mars.medium.base.entity.UpdateMsg;
import com.dornevik.mars.medium.event.AccessTokenInValidEvent;
import com.dornevik.mars.medium.event.LogoutEvent;
import com.dornevik.mars.medium.setting.UserSettingManager;
import com.dornevik.mars.medium.setting.entity.ToolItem;
import com.dornevik.mars.medium.setting.entity.ToolItemGroup;
import com.dornevik.mars.medium.setting.entity.UserSetting;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.FallbackListener;
import com.dornevik.mars.medium.util.FileUtils;
import com.squareup.picasso.Picasso;
import com.dornevik.mars.medium.util.PackageUtils;
import com.dornevik.mars.medium.util.SharedPrefs;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.util.UpdateDialog;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.response.SingleResponse;
import com.youzan.mobile.remote.error.ui.ToastErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;
import com.youzan.spiderman.core.SpiderMan;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppApi {

    private static final String TAG = "c";

    /**
     * Asks the server whether a newer build exists and either shows UpdateDialog or, if
     * showIfLatest is set, a toast that this is the newest version; the request returns
     * immediately and the result arrives later.
     */
    public static void checkUpdate(final Activity activity, final FallbackListener fallbackListener, final boolean showIfLatest) {
        Observable<Response<SingleResponse<UpdateMsg>>> observable;

        AppService service = getAppService();
        // A logged-in user sends the admin id together with the installed version name; a guest
        // sends only the version name.
        if (UserManager.isLoggedIn()) {
            observable = service.getCurrentVersion(UserManager.getAdminId(), PackageUtils.getVersionName());
        } else {
            observable = service.getCurrentVersion(PackageUtils.getVersionName());
        }

        observable.compose(new ResponseTransformer<SingleResponse<UpdateMsg>>(MarsAppLike.application()))
                .map(new Function<SingleResponse<UpdateMsg>, UpdateMsg>() {
                    @Override
                    public UpdateMsg apply(SingleResponse<UpdateMsg> response) throws Exception {
                        return response.response;
                    }
                })
                .subscribe(new CommonSubscriber<UpdateMsg>(MarsAppLike.application()) {
                    @Override
                    public void onNext(UpdateMsg value) {
                        handleUpdate(value);
                    }

                    public void handleUpdate(UpdateMsg value) {
                        if (value == null) {
                            return;
                        }

                        // The check time and the server's update period are written only when a
                        // reply arrives; a null payload returns before this, so neither pref
                        // changes.
                        SharedPrefs.getDefault().put("pref_key_check_update_time", System.currentTimeMillis());
                        SharedPrefs.getDefault().put("pref_key_check_update_time_span", value.getUpdatePeriod());

                        // Both conditions must hold: with needUpdate true, server code 120 and
                        // installed code 118 the dialog opens; with needUpdate false, or with
                        // server code 118 against installed 118, the code falls to the toast
                        // branch, which runs only when showIfLatest is true.
                        if (value.isNeedUpdate() && value.getVersionCode() > PackageUtils.getVersionCode()) {
                            // 更新
                            UpdateDialog.show(activity, value, fallbackListener);
                        } else if (showIfLatest) {
                            ToastUtil.showToast(R.string.toast_the_newest_version);
                        }

                    }
        });
    }

    /**
     * Loads the current notice for the admin id, or for 0 when logged out, and hands a non-null
     * result to callback with a null second argument; nothing is called back on error.
     */
    public static void fetchNotice(final Context context, final Success<Notice> callback) {
        boolean isLoggedIn = UserManager.isLoggedIn();
        long adminId = isLoggedIn ? UserManager.getAdminId() : 0;
        getNotificationService().getNotice(adminId)
            .compose(new ResponseTransformer<SingleResponse<Notice>>(MarsAppLike.application()))
            .map(new Function<SingleResponse<Notice>, Notice>() {
                @Override
                public Notice apply(SingleResponse<Notice> response) throws Exception {
                    return response.response;
                }
            })
            .subscribe(new CommonSubscriber<Notice>(MarsAppLike.application()) {
                @Override
                public void onNext(Notice value) {
                    handleNotice(value);
                }

                public void handleNotice(Notice value) {
                    if (value != null) {
                        callback.onSuccess(value, null);
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Only codes 40010 and 40009 do anything: the app logs out, then LogoutEvent
                    // and AccessTokenInValidEvent are posted in that order. Any other ApiException
                    // is dropped here because super.onError is not called.
                    if (StringUtil.isEqual(String.valueOf(e.code), "40010")
                            || StringUtil.isEqual(String.valueOf(e.code), "40009")) {
                        MarsAppLike.get().logout();
                        EventBusUtils.post(new LogoutEvent());
                        EventBusUtils.post(new AccessTokenInValidEvent());
                    }
                }
            });
    }

    /**
     * Same flow as fetchNotice but for the Alert endpoint, with the same 40010/40009 logout
     * handling and no callback on error.
     */
    public static void fetchAlert(final Context context, final Success<Alert> callback) {
        boolean isLoggedIn = UserManager.isLoggedIn();
        long adminId = isLoggedIn ? UserManager.getAdminId() : 0;
        getNotificationService().getAlert(adminId)
                .compose(new ResponseTransformer<SingleResponse<Alert>>(MarsAppLike.application()))
                .map(new Function<SingleResponse<Alert>, Alert>() {
                    @Override
                    public Alert apply(SingleResponse<Alert> response) throws Exception {
                        return response.response;
                    }
                })
                .subscribe(new CommonSubscriber<Alert>(MarsAppLike.application()) {
                    @Override
                    public void onNext(Alert value) {
                        handleAlert(value);
                    }

                    public void handleAlert(Alert value) {
                        if (value != null) {
                            callback.onSuccess(value, null);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (StringUtil.isEqual(String.valueOf(e.code), "40010")
                                || StringUtil.isEqual(String.valueOf(e.code), "40009")) {
                            MarsAppLike.get().logout();
                            EventBusUtils.post(new LogoutEvent());
                            EventBusUtils.post(new AccessTokenInValidEvent());
                        }
                    }
                });
    }

    /**
     * Does nothing for a guest; for a logged-in user the order notification from the server
     * replaces the one held in the NotificationStore singleton, and a null payload leaves the
     * stored one untouched.
     */
    public static void fetchOrderNotification() {
        if (UserManager.isLoggedIn()) {
            long adminId = UserManager.getAdminId();
            getNotificationService().getOrderNotification(adminId)
                    .compose(new ResponseTransformer<SingleResponse<OrderNotification>>(MarsAppLike.application()))
                    .map(new Function<SingleResponse<OrderNotification>, OrderNotification>() {
                        @Override
                        public OrderNotification apply(SingleResponse<OrderNotification> response) throws Exception {
                            return response.response;
                        }
                    })
                    .subscribe(new CommonSubscriber<OrderNotification>(MarsAppLike.application()) {
                        @Override
                        public void onNext(OrderNotification value) {
                            handleNotification(value);
                        }

                        public void handleNotification(OrderNotification value) {
                            if (value != null) {
                                NotificationStore.getInstance().setOrderNotification(value);
                            }
                        }
                    });
        }
    }

    /**
     * Loads the menu groups for the logged-in admin, or the default menus for a guest, and saves
     * them as a new UserSetting.
     */
    public static void fetchUserMenus() {
        Observable<Response<UserMenuToolsResponse>> observable;

        UserConfigService service = getUserConfigService();

        if (UserManager.isLoggedIn()) {
            observable = service.getUserMenus(UserManager.getAdminId());
        } else {
            observable = service.getDefaultMenus();
        }
        if (observable != null) {
            // This response type is not wrapped in SingleResponse, so the transformer works on
            // UserMenuToolsResponse and the mapping reads menuGroups from its response field.
            observable.compose(new ResponseTransformer<UserMenuToolsResponse>(MarsAppLike.application()))
                    .map(new Function<UserMenuToolsResponse, List<List<ToolItem>>>() {
                        @Override
                        public List<List<ToolItem>> apply(UserMenuToolsResponse response) throws Exception {
                            return response.response.menuGroups;
                        }
                    })
                    .subscribe(new CommonSubscriber<List<List<ToolItem>>>(MarsAppLike.application()) {
                        @Override
                        public void onNext(List<List<ToolItem>> value) {
                            handleMenus(value);
                        }

                        public void handleMenus(List<List<ToolItem>> value) {
                            if (value != null) {
                                UserSetting userSetting = new UserSetting();
                                // Each inner list becomes one ToolItemGroup, added in the order
                                // the server sent it; an empty outer list still saves a
                                // UserSetting with no groups.
                                for (List<ToolItem> toolItems : value) {
                                    userSetting.addToolItemList(new ToolItemGroup(toolItems));
                                }
                                UserSettingManager.getInstance().save(userSetting);
                            }
                        }
                    });
        }
    }

    /**
     * Loads the init config for the admin id, or for 0 when logged out, and saves it through
     * AppConfigManager.
     */
    public static void fetchInitConfig() {
        long adminId = 0;
        if (UserManager.isLoggedIn()) {
            adminId = UserManager.getAdminId();
        }
        getAppService().getAppInitInfo(adminId).compose(new ResponseTransformer<SingleResponse<InitConfig>>(MarsAppLike.application()))
                .map(new Function<SingleResponse<InitConfig>, InitConfig>() {
                    @Override
                    public InitConfig apply(SingleResponse<InitConfig> response) throws Exception {
                        return response.response;
                    }
                })
                .subscribe(new CommonSubscriber<InitConfig>(MarsAppLike.application())  {
                    @Override
                    public void onNext(InitConfig value) {
                        handleConfig(value);
                    }

                    public void handleConfig(InitConfig value) {
                        if (value != null) {
                            AppConfigManager.saveInitConfig(value);
                            boolean hasUrl = StringUtil.isAllNotEmpty(value.getSplashCoverUrl());
                            // Picasso's fetch() with no target only warms its cache, so a later
                            // load of the same splash URL can be served without a new download; an
                            // empty URL skips this.
                            if (hasUrl) {
                                // 缓存 (fetched in the background: this runs on the main thread)
                                Picasso.get().load(value.getSplashCoverUrl()).fetch();
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing for a guest; for a logged-in user the cart count is wrapped in a
     * CartNumNotification and stored in NotificationStore.
     */
    public static void fetchCartNum() {
        if (UserManager.isLoggedIn()) {
            getNotificationService().getShopCartNum(UserManager.getAdminId())
                    .compose(new ResponseTransformer<SingleResponse<Integer>>(MarsAppLike.application()))
                    .map(new Function<SingleResponse<Integer>, Integer>() {
                        @Override
                        public Integer apply(SingleResponse<Integer> response) throws Exception {
                            return response.response;
                        }
                    })
                    .subscribe(new CommonSubscriber<Integer>(MarsAppLike.application()) {
                        @Override
                        public void onNext(Integer value) {
                            handleCartNum(value);
                        }

                        public void handleCartNum(Integer value) {
                            // Unlike the other handlers there is no null check here; the value is
                            // passed into CartNumNotification as received.
                            NotificationStore.getInstance().setCartNumNotification(new CartNumNotification(value));
                        }
            });
        }
    }

    /**
     * Reads the remote switch for SpiderMan and applies it. Unlike most methods here it uses the
     * caller's context for the transformer and subscriber, not the application.
     */
    public static void fetchSpiderConfig(Context context) {
        // On a Build.MODEL containing the first string or equal to the second, no request is sent
        // and SpiderMan keeps its current setting.
        if (StringUtil.containsAny(Build.MODEL, "Lenovo K80M") || StringUtil.isEqual(Build.MODEL, "Y80D")) {
            return;
        }
        long adminId = 0;
        if (UserManager.isLoggedIn()) {
            adminId = UserManager.getAdminId();
        }
        getAppService().getSpiderCacheConfig(adminId).compose(new ResponseTransformer<SingleResponse<JsonObject>>(context))
                .map(new Function<SingleResponse<JsonObject>, JsonObject>() {
                    @Override
                    public JsonObject apply(SingleResponse<JsonObject> response) throws Exception {
                        return response.response;
                    }
                })
                .subscribe(new CommonSubscriber<JsonObject>(context) {
                    @Override
                    public void onNext(JsonObject value) {
                        handleConfig(value);
                    }

                    public void handleConfig(JsonObject value) {
                        // A reply without an "enable" key leaves SpiderMan unchanged; only the
                        // key's boolean value switches it on or off.
                        if (value != null && value.has("enable")) {
                            SpiderMan.setEnabled(value.get("enable").getAsBoolean());
                        }
                    }
                });
    }

    /**
     * Downloads url on Retrofit's queue and saves it as an image file, then tells the user whether
     * it worked.
     */
    public static void saveImage(Context context, String url) {
        // The target path is taken before the request starts, so it is fixed for this call
        // whatever happens later.
        final String imagePath = FileUtils.getImagePath();

        getAppService().downloadFileWithDynamicUrlSync(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                boolean result = false;
                // Success needs both a 2xx response and FileUtils.writeResponseToFile returning
                // true; a non-2xx status or a failed write falls through to the failure toast.
                if (response.isSuccessful()) {
                    result = FileUtils.writeResponseToFile(response.body(), imagePath);
                }
                if (result) {
                    // MediaScannerConnection.scanFile adds the new file to the media store so
                    // gallery apps can list it; no completion callback is given.
                    MediaScannerConnection.scanFile(MarsAppLike.application(),
                            new String[] { imagePath }, new String[] { "image/jpeg", "image/*" }, null);
                    ToastUtil.showToast(R.string.toast_save_img_success);
                } else {
                    ToastUtil.showToast(R.string.toast_save_img_failed);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.showToast(R.string.toast_save_img_failed);
            }
        });
    }

    /**
     * Asks the server for a short form of url and passes the JSON result to callback, or the error
     * to callbackError; either callback may be null and is then skipped.
     */
    public static void fetchShortUrl(final Context context, String url, final Success<JsonObject> callback, final Failure callbackError) {
        getAppService().getShortUrl(url)
                .compose(new ResponseTransformer<SingleResponse<JsonObject>>(context))
                .map(new Function<SingleResponse<JsonObject>, JsonObject>() {
                    @Override
                    public JsonObject apply(SingleResponse<JsonObject> response) throws Exception {
                        return response.response;
                    }
                })
                .subscribe(new ToastErrorObserver<JsonObject>(context) {
                    @Override
                    public void onNext(JsonObject value) {
                        handleShortUrl(value);
                    }

                    public void handleShortUrl(JsonObject value) {
                        if (callback != null) {
                            callback.onSuccess(value, null);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // super.onError runs first so ToastErrorObserver's own error handling
                        // happens before callbackError is told.
                        super.onError(e);
                        if (callbackError != null) {
                            callbackError.onFailure(e, null);
                        }
                    }
                });
    }

    /**
     * The login state is read on each call, so a service built after login or logout matches the
     * current state.
     */
    private static UserConfigService getUserConfigService() {
        if (UserManager.isLoggedIn()) {
            return ServiceFactory.createAuthService(UserConfigService.class);
        } else {
            return ServiceFactory.createGuestService(UserConfigService.class);
        }
    }

    private static AppService getAppService() {
        if (UserManager.isLoggedIn()) {
            return ServiceFactory.createAuthService(AppService.class);
        } else {
            return ServiceFactory.createGuestService(AppService.class);
        }
    }

    private static NotificationService getNotificationService() {
        if (UserManager.isLoggedIn()) {
            return ServiceFactory.createAuthService(NotificationService.class);
        } else {
            return ServiceFactory.createGuestService(NotificationService.class);
        }
    }

    /**
     * Starts an asynchronous download of url into a newly named image file and returns that file's
     * path at once.
     */
    public static String downloadAndStoreImage(final Context context, String url) {
        final String name = FileUtils.generateImageName();
        final String imagePath = FileUtils.buildImagePath(name);

        // 下载图片
        getAppService().downloadFileWithDynamicUrlSync(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                boolean result = false;
                if (response.isSuccessful()) {
                    result = FileUtils.writeResponseToFile(response.body(), imagePath);
                }
                if (result) {
                    // On success the file goes to the gallery through QrImageUtil under the
                    // generated name; unlike saveImage no success toast is shown here.
                    QrImageUtil.insertImageToGallery(context, imagePath, name);
                } else {
                    ToastUtil.showToast(R.string.toast_save_img_failed);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.showToast(R.string.toast_save_img_failed);
            }
        });
        // The path is returned before the download has finished, so the file may not exist yet
        // and, if the download or write fails, never will.
        return imagePath;
    }
}
