/*
 * Personal detail screen for the logged-in user: it shows account, nickname, gender and avatar and
 * lets the user change them. It also shows and links to the recommendation setting, opens help,
 * address, rules, privacy and agreement pages, and leads to account deletion or logout. Edits
 * happen on other screens and come back through onActivityResult, which turns each result into a
 * key/value map for updateUser. Avatar changes first pass through uploadAvatar, whose returned
 * image URL becomes the avatar value. updateUser sends the change, refetches the account, stores
 * it in UserManager and redraws the views. The view fields are filled by UserInfoDetailFragment_,
 * which also binds the click handlers and calls loadUserInfo once the views exist.
 */
package com.dornevik.mars.business.user;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.TextView;

import com.mcxiaoke.next.task.Failure;
import com.mcxiaoke.next.task.Success;
import com.mcxiaoke.next.task.TaskBuilder;
import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.account.AccountResponse;
import com.dornevik.mars.business.account.AccountService;
import com.dornevik.mars.business.account.User;
import com.dornevik.mars.business.main.FragmentRouter;
import com.dornevik.mars.business.mscommit.ImageUploader;
import com.dornevik.mars.business.user.reponse.UserPersonalizedResponse;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.activity.SimpleWebViewActivity_;
import com.dornevik.mars.medium.base.activity.UrlActivity;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.browser.BrowserUrls;
import com.dornevik.mars.medium.component.ItemValueEditLauncher;
import com.dornevik.mars.medium.util.DialogHelper;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.FileUtils;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.event.LogoutEvent;
import com.dornevik.mars.medium.remote.ResultResponse;
import com.dornevik.mars.medium.view.ListItemButtonView;
import com.youzan.mobile.privacypolicytool.ui.PrivacyListActivity;
import com.youzan.mobile.push.PushManager;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.rx.ResponseTransformer;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.zanpermissions.DialogResultListener;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.PermissionChecker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class UserInfoDetailFragment extends BaseFragment {
    /**
     * Package-visible view fields: UserInfoDetailFragment_ assigns them once views exist and sets
     * them back to null in onDestroyView, so they are only usable between those two points.
     */
    CircleImageView avatarView;
    ListItemButtonView accountItem;
    ListItemButtonView nicknameItem;
    ListItemButtonView genderItem;
    TextView personalizedTextView;

    /**
     * Last known account, taken from UserManager in loadUserInfo and replaced by the refetched
     * account after a successful updateUser.
     */
    private User user;
    private AccountService accountService;

    /**
     * Avatar state shared by the picker, onActivityResult and uploadAvatar; avatarChanged,
     * imageUri and avatarBitmap are cleared by resetUploadState after every updateUser outcome.
     */
    private boolean avatarChanged = false;
    private Uri imageUri;
    private Bitmap avatarBitmap;
    /**
     * Set only by the picker listener and by compression in onActivityResult; resetUploadState
     * leaves it, so it holds until the next pick overwrites it.
     */
    private String imagePath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedBar(false);
        // Created once per fragment and reused by loadPersonalizedStatus and updateUser.
        accountService = ServiceFactory.create(AccountService.class);
    }

    void loadUserInfo() {
        // Called by UserInfoDetailFragment_ after the views are bound, so updateViews can write
        // into them.
        setTitle(R.string.personal_detail);
        User user = UserManager.getUser();
        if (user == null) {
            ToastUtil.showToast(R.string.toast_error_loaded);
            getActivity().finish();
        }
        this.user = user;
        updateViews();
    }

    @Override
    public boolean isAbleToShow() {
        // The screen reports itself as showable only while UserManager says a user is logged in.
        return UserManager.isLoggedIn();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bitmap may come from the camera result extras; recycling frees its pixel memory when
        // the fragment is destroyed.
        if (avatarBitmap != null) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }
    }

    void requestImagePermissions() {
        // Only permissions not yet held are requested. If camera and storage are both granted, the
        // picker opens at once; otherwise the answer arrives in onRequestPermissionsResult under
        // request code 15.
        List<String> permissions = new ArrayList<>();
        if (!PermissionChecker.hasPermissions(getActivity(), new String[]{Manifest.permission.CAMERA})) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (!PermissionChecker
                .hasPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissions.size() > 0) {
            PermissionChecker.requestPermissions(this,
                    15,
                    permissions.toArray(new String[permissions.size()]));
        } else {
            showPickImageDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // The permission library splits the system result into the granted and denied callbacks
        // below.
        PermissionChecker.handleRequestPermissionsResult(requestCode, permissions, grantResults,
                new PermissionCallbacks() {
                    @Override
                    public void onRequestPermissionsResult(int requestCode,
                            @NonNull String[] permissions, @NonNull int[] grantResults) {

                    }

                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        // The picker reopens only when camera and storage are both held, so a
                        // partial grant such as camera alone does nothing. The activity check
                        // covers a fragment that was detached while the system dialog was up.
                        if (requestCode == 15 && getActivity() != null
                                && PermissionChecker.hasPermissions(getActivity(), new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                            showPickImageDialog();
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        if (getActivity() != null) {
                            // Any denial shows a dialog that can lead to the system settings. Both
                            // of its callbacks are empty, so nothing here retries the request
                            // after either choice.
                            PermissionChecker.showSettingsDialog(getActivity(),
                                    getString(R.string.msg_permission_denied_img),
                                    R.string.confirm_enable,
                                    R.string.cancel, perms,
                                    new DialogResultListener() {
                                        @Override
                                        public void onOpenSettings() {

                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetched on each resume, so a change made on the recommendation settings page shows
        // when the user comes back.
        loadPersonalizedStatus();
    }

    private void loadPersonalizedStatus() {
        // Errors are only printed and leave the label as it was.
        accountService.getPersonalized("mars")
                .compose(new ResponseTransformer<UserPersonalizedResponse>(getContext()))
                .subscribe(
                        new BaseErrorObserver<UserPersonalizedResponse>(getContext()) {
                            @Override
                            public void onNext(UserPersonalizedResponse userPersonalizedResponse) {
                                showPersonalized(userPersonalizedResponse);
                            }

                            @Override
                            public void onError(ApiException ex) {
                                ex.printStackTrace();
                            }

                            public void showPersonalized(
                                    UserPersonalizedResponse userPersonalizedResponse) {
                                // A missing response body counts as switched off, which gives the
                                // go-to-settings label in content colour instead of the allowed
                                // label in hint colour.
                                if (userPersonalizedResponse.response != null
                                        && userPersonalizedResponse.response.recommendSwitch) {
                                    personalizedTextView.setText("已允许");
                                    personalizedTextView
                                            .setTextColor(ResourceUtil.getColor(R.color.font_hint));
                                } else {
                                    personalizedTextView.setText("去设置");
                                    personalizedTextView
                                            .setTextColor(
                                                    ResourceUtil
                                                            .getColor(R.color.font_content));
                                }
                            }
                        }
                );
    }

    private void showPickImageDialog() {
        // The picker is given request codes 0 and 1, which are the ones onActivityResult branches
        // on. The listener only records the path; the upload starts later from onActivityResult.
        PickImageDialogFragment_.builder().takePhotoRequestCode(0).pickImgRequestCode(1).build()
                .setListener(new PickImageDialogFragment.PickImageListener() {
                    @Override
                    public void onImageSelected(String path) {
                        // An empty path keeps the previous imagePath, which the camera branch of
                        // onActivityResult then reuses.
                        if (!StringUtil.isEmpty((CharSequence) path)) {
                            imagePath = path;
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show(getActivity().getFragmentManager(), "PickImage");
    }

    void editNickname() {
        // nick_name is the field key for this edit. onActivityResult sends whatever value_key
        // comes back as the key of the update.
        ItemValueEditLauncher.start(getActivity(), user.getNickName(),
                ResourceUtil.getString(R.string.tag_nickname), "nick_name");
    }

    void editGender() {
        // The chosen gender comes back under request code 9080.
        EditorGenderFragment_.builder().initGender(user.getGender()).build().showAsActivityForResult(
                getActivity(), 9080);
    }

    void openRecommendSetting() {
        SimpleWebViewActivity_.intentBuilder(getActivity())
                .url("https://h5.shop.example/wscstatcenter/recommend-setting").start();
    }

    void openHelpPage() {
        UrlActivity.open(getActivity(), BrowserUrls.changePasswordUrl());
    }

    void openWebPage() {
        // Passes this page's URI along with the address page URL.
        UrlActivity.open(getActivity(), BrowserUrls.addressUrl(), getPageUri());
    }

    void openRulesPage() {
        SimpleWebViewActivity_.intentBuilder(getActivity())
                .url("https://www.shop.example/intro/rule/detail?alias=132atyi19&pageType=rules")
                .start();
    }

    void openPrivacyList() {
        Intent mIntent = new Intent(getContext(), PrivacyListActivity.class);
        getActivity().startActivity(mIntent);
    }

    void confirmDeleteAccount() {
        // No dialog is built when the host activity cannot show one.
        if (DialogHelper.isActivityInvalid(getActivity())) {
            return;
        }
        DialogHelper
                .newBuilderWithMessage(getActivity(), R.string.msg_to_die)
                .setTitle(R.string.title_to_die)
                .setPositiveButton(R.string.confirm_to_die, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirming only opens the write-off web page; this fragment does not
                        // change the account itself.
                        SimpleWebViewActivity_.intentBuilder(getActivity())
                                .url(BrowserUrls.writeOffUrl())
                                .start();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    void confirmLogout() {
        if (DialogHelper.isActivityInvalid(getActivity())) {
            return;
        }
        DialogHelper.newBuilderWithMessage(getActivity(), R.string.msg_confirm_login_out)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The local logout (account cleared, LogoutEvent posted, activity
                        // finished) runs before the push token deletion and does not depend on it;
                        // the deletion result only hides the progress bar.
                        logoutUser();
                        PushManager.INSTANCE.deleteToken(MarsAppLike.application())
                                .subscribe(
                                        new BaseErrorObserver<Boolean>(
                                                MarsAppLike.application()) {
                                            @Override
                                            public void onNext(Boolean aBoolean) {
                                                handleLogout(aBoolean);
                                            }

                                            @Override
                                            public void onError(ApiException ex) {
                                                hideProgressBar();
                                            }

                                            public void handleLogout(Boolean isSuccess) {
                                                hideProgressBar();
                                            }
                                        });
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    void openSettings() {
        FragmentRouter.getInstance().openPage("setting");
    }

    void openUserAgreement() {
        SimpleWebViewActivity_.intentBuilder(getActivity())
                .url("https://www.shop.example/intro/rule/detail?alias=4f234e2f&pageType=rules")
                .start();
    }

    private void logoutUser() {
        // Order: clear the account, post LogoutEvent so subscribers such as ShopCommonListFragment
        // reload, then finish the activity.
        MarsAppLike.get().logout();
        hideProgressBar();
        EventBusUtils.post(new LogoutEvent());
        getActivity().finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 28/29: result of the item value editor; 0: camera, 1: album; 9080: gender editor
        if (28 == requestCode && 29 == resultCode) {
            data.getStringExtra("value_title");
            // The editor's value_key and result_value become a one-entry update map, for example
            // {nick_name: newName}.
            String valueKey = data.getStringExtra("value_key");
            String newValue = data.getStringExtra("result_value");
            HashMap<String, String> params = new HashMap<>();
            params.put(valueKey, newValue);
            updateUser(params);
        } else if (requestCode == 1
                || requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // Set on any OK photo result, before it is known whether a URI will be found.
                avatarChanged = true;
                if (requestCode == 1) {
                    // An album pick delivers its content URI directly.
                    imageUri = data.getData();
                } else if (requestCode == 0) {
                    // A camera shot is read from the imagePath recorded by the picker. It is
                    // compressed when possible, and the original path is kept if compression
                    // returns empty or throws. The file is then exposed through the app's
                    // FileProvider authority, which is the package name plus .zanim.fileprovider.
                    if (!TextUtils.isEmpty(imagePath)) {
                        try {
                            String compressImage = FileUtils
                                    .compressImage(imagePath, getContext());
                            if (!TextUtils.isEmpty(compressImage)) {
                                imagePath = compressImage;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        imageUri = FileProvider
                                .getUriForFile(getContext(),
                                        getActivity().getApplicationInfo().packageName + ".zanim.fileprovider",
                                        new File(imagePath));
                    } else {
                        imageUri = data.getData();
                    }
                    // Without a file or data URI, the code falls back to a bitmap stored under the
                    // data extra of the result.
                    if (imageUri == null) {
                        Bundle extras = data.getExtras();
                        avatarBitmap = (Bitmap) extras.get("data");
                    }
                }
                // A bitmap-only result is saved to a file so it can be uploaded by URI; if saving
                // throws, the URI stays null and no upload starts.
                if (imageUri == null && avatarBitmap != null) {
                    try {
                        File imageFile = FileUtils.saveBitmap(avatarBitmap);
                        imageUri = Uri.fromFile(imageFile);
                    } catch (Exception e) {
                    }
                }
            }
            if (imageUri != null) {
                uploadAvatar();
            }
        } else if (requestCode == 9080) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra falls back to the current gender, so nothing is sent. The update
                // runs only when the choice differs, for example current 1 and selected 2.
                int selectedGender = data
                        .getIntExtra("extra_selected_item", user.gender);
                LogUtils.logDebug(TAG, "get gender %s", selectedGender);
                if (selectedGender != user.gender) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("gender", String.valueOf(selectedGender));
                    updateUser(params);
                }
            }
        }
    }

    public void uploadAvatar() {
        // Progress shows from onStart until success or error. On success the returned URL is sent
        // as the avatar field through updateUser, which shows its own progress bar again.
        ImageUploader.INSTANCE.upload(getContext(), imageUri, new ImageUploader.UploadListener() {

            @Override
            public void onStart() {
                showProgressBar();
            }

            @Override
            public void onSuccess(String imageUrl) {
                HashMap<String, String> params = new HashMap<>();
                params.put("avatar", imageUrl);
                hideProgressBar();
                updateUser(params);
            }

            @Override
            public void onError(String errorMessage) {
                ToastUtil.showToast("上传失败");
                hideProgressBar();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }
        });

    }

    private void updateViews() {
        if (user == null) {
            return;
        }
        // The account row only displays the value and does not react to taps.
        accountItem.setClickable(false);
        accountItem.setContent(user.getAccount());
        nicknameItem.setContent(user.getNickName());
        genderItem.setContent(user.getFormatGender());
        ImageLoaderUtils.loadImage(user.getAvatar(), avatarView);
    }

    private void updateUser(final HashMap<String, String> params) {
        showProgressBar();
        // Runs as a background task. It sends the update map synchronously and, on success,
        // refetches the account by admin id so the stored user matches the server. A null body, an
        // error body or an unsuccessful flag yields null.
        TaskBuilder.create(new Callable<User>() {
            @Override
            public User call() throws Exception {
                ResultResponse body = accountService.syncUpdateUser(params).execute().body();
                if (body != null && body.errorResponse != null) {
                    ToastUtil.showToast(body.errorResponse.msg);
                    return null;
                } else if (body != null && body.response != null && body.response.isSuccess) {
                    AccountResponse accountResponse = accountService
                            .sycGetUserById(UserManager.getAdminId()).execute().body();
                    if (accountResponse != null && accountResponse.response != null
                            && accountResponse.response.account != null) {
                        // The refetched account replaces the one in UserManager before being
                        // handed to the success callback.
                        UserManager.setUser(accountResponse.response.account);
                        return accountResponse.response.account;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        }).success(new Success<User>() {
            @Override
            public void onSuccess(User result, Bundle data) {
                onUserLoaded(result, data);
            }

            public void onUserLoaded(User result, Bundle data) {
                // Upload state is cleared on every outcome, including a null result, so the next
                // image result starts without a leftover URI or bitmap.
                resetUploadState();
                // A null result means the update was rejected or the refetch returned no account;
                // the views keep the old values.
                if (result != null) {
                    hideProgressBar();
                    ToastUtil.showToast(R.string.toast_upload_success);
                    user = result;
                    updateViews();
                } else {
                    hideProgressBar();
                }
            }
        }).with(this.getActivity()).failure(new Failure() {
            @Override
            public void onFailure(Throwable throwable, Bundle data) {
                resetUploadState();
                showUploadError();
                LogUtils.logException(TAG, throwable);
            }
        }).start();
    }

    /**
     * imagePath is not touched here; the picker overwrites it on the next photo.
     */
    private void resetUploadState() {
        avatarChanged = false;
        avatarBitmap = null;
        imageUri = null;
    }

    private void showUploadError() {
        hideProgressBar();
        ToastUtil.showToast(R.string.toast_error_upload);
    }

    @Override
    public String getPageName() {
        return "userdetail";
    }
}
