/*
 * Form field that picks one image, previews it, uploads it, and shows progress or failure over the
 * preview. showPickImageDialog first checks the camera permission and then opens a pick dialog
 * with three request codes offset from requestCodeBase. The host forwards each result to
 * onActivityResult, which resolves a Uri from the data, the stored camera path or a thumbnail
 * bitmap, and hands it to uploadImage. The delete button restores the placeholder or the add icon.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.entity.GoodsDetailsEntity;
import com.dornevik.mars.business.mscommit.ImageUploader;
import com.dornevik.mars.business.user.PickImageDialogFragment;
import com.dornevik.mars.business.user.PickImageDialogFragment_;
import com.dornevik.mars.medium.util.FileUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.util.ViewUtils;
import com.squareup.picasso.Picasso;
import com.youzan.mobile.zanpermissions.DialogResultListener;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.PermissionChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Single-image upload field. It reports the uploaded URL, or "" on delete, through
 * editorActionListener. Call setContext with an Activity and setRandom before picking. The host
 * must forward onActivityResult and onRequestPermissionsResult.
 */
public class GoodsUploadView extends FrameLayout {

    TextView tvMessage;

    TextView tvContent;

    ImageView ivPic;

    LinearLayout uploadProgress;

    ProgressBar progressBar;

    RelativeLayout rlAddImage;

    ImageView ivDel;

    LinearLayout llContent;


    OnEditorActionListener editorActionListener;

    /**
     * Must be an Activity: it is cast for the fragment manager, the permission request and the
     * finishing check.
     */
    private Context hostContext;

    /**
     * Set by the pick dialog's listener and read only in the camera branch of onActivityResult.
     */
    private String photoPath;

    /**
     * Codes are base+10 for a photo, base+11 for a gallery pick and base+12 for a recording; with
     * base 100 that gives 110, 111 and 112. Several upload views on one host need different bases
     * so their results do not collide.
     */
    private int requestCodeBase;

    /**
     * Only setImage and the delete handler change this field; a successful upload reports its URL
     * without storing it here.
     */
    public String imageUrl;

    public String placeholderImage;

    public GoodsUploadView(@NonNull Context context) {
        super(context);
    }

    public void setContext(final Context context) {
        hostContext = context;
    }

    public void setImage(String url) {
        // Skips reloading when the same non-empty URL is already shown.
        if (!TextUtils.isEmpty(this.imageUrl) && this.imageUrl.equals(url)) {
            return;
        }
        this.imageUrl = url;
        Picasso.get().load(url).into(ivPic);
        ivDel.setVisibility(VISIBLE);
    }

    public void setPlaceHolderImage(String url) {
        placeholderImage = url;
        // The placeholder is drawn only while no real image URL is set.
        if (TextUtils.isEmpty(imageUrl)) {
            Picasso.get().load(url).into(ivPic);
        }
    }

    // Called once the child views are bound
    void init() {
        ViewUtils.createLayoutBuilder(this).width(-1).apply();


        ivDel.setOnClickListener(new OnClickListener() {
            @Override public void onClick(final View v) {
                // imageUrl is cleared first so setImage does not return early when it already
                // equals the placeholder. setImage then shows ivDel, and the handler hides it
                // again below.
                if (!TextUtils.isEmpty(placeholderImage)) {
                    imageUrl = null;
                    setImage(placeholderImage);
                } else {
                    ivPic.setImageResource(R.drawable.icon_add_pic);
                }
                editorActionListener.onEditorAction("");
                ivDel.setVisibility(View.GONE);
                uploadProgress.setVisibility(View.GONE);
            }
        });

        ivDel.setVisibility(View.GONE);

        uploadProgress.setVisibility(View.GONE);
    }


    public void showPickImageDialog() {
        // Without camera permission, this shows a toast, requests the permissions and returns; a
        // grant does not reopen the dialog, so the user must tap again.
        if (!PermissionChecker.hasPermission(hostContext, Manifest.permission.CAMERA)) {
            ToastUtil.showToast(R.string.toast_check_permission_camera);
            requestCameraPermissions();
            return;
        }
        PickImageDialogFragment pickImageDialogFragment = PickImageDialogFragment_.builder().
                takePhotoRequestCode(requestCodeBase + 10).pickImgRequestCode(requestCodeBase + 11).videoRecordRequestCode(requestCodeBase + 12)

                .build();

        pickImageDialogFragment.setListener(new PickImageDialogFragment.PickImageListener() {
            @Override
            public void onImageSelected(String url) {
                if (!StringUtil.isEmpty(url)) {
                    photoPath = url;
                }
            }

            @Override
            public void onCancel() {

            }
        });
        pickImageDialogFragment.setSupportRecord(false);
        pickImageDialogFragment.show(((Activity) hostContext).getFragmentManager(), "PickImageDialogFragment");
    }

    @TargetApi(23)
    public void requestCameraPermissions() {
        // Runtime permissions exist only from API 23. Only missing permissions are requested,
        // under the fixed request code 20, and nothing is requested when none is missing.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = new ArrayList<>();
            if (!PermissionChecker.hasPermission(hostContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!PermissionChecker.hasPermission(hostContext, Manifest.permission.CAMERA)) {
                permissions.add(Manifest.permission.CAMERA);
            }

            if (permissions.size() > 0) {

                PermissionChecker.requestPermissions(
                        ((Activity) hostContext),
                        20,
                        permissions.toArray(new String[permissions.size()]));
            }
        }
    }

    public void bind(final GoodsDetailsEntity.MessageItem item) {

        // A null item returns early and leaves the labels as they were.
        if (item != null) {
            tvMessage.setVisibility(VISIBLE);
            tvContent.setVisibility(VISIBLE);
        } else {
            return;
        }

        tvMessage.setText(item.name);

        if (item.required == 1) {
            tvContent.setText("仅限一张（必填）");
        } else {
            tvContent.setText("仅限一张");
        }
    }

    public void layoutImage(final int width, final int height) {

        // Sizes the add-image area to the given pixels, makes the image fill it (-1 is
        // MATCH_PARENT), and removes the content padding.
        ViewUtils.createLayoutBuilder(rlAddImage).height(height).width(width).apply();

        ViewUtils.createLayoutBuilder(ivPic).height(-1).width(-1).apply();


        llContent.setPadding(0, 0, 0, 0);
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results with any other request code are ignored, so a host can forward every result
        // here.
        if (requestCode == (requestCodeBase + 10) || requestCode == (requestCodeBase + 11) || requestCode == (requestCodeBase + 12)) {
            Uri uri = null;
            Bitmap bitmap = null;
            // A result other than RESULT_OK leaves uri null, so nothing is uploaded.
            if (resultCode == Activity.RESULT_OK) {

                if (requestCode == (requestCodeBase + 11)) {
                    uri = data.getData();
                } else if (requestCode == (requestCodeBase + 12)) {
                    uri = data.getData();
                } else if (requestCode == (requestCodeBase + 10)) {

                    // The camera branch prefers the stored photo path, resolved to a real file
                    // path when possible and otherwise kept as is. It is then wrapped in a
                    // FileProvider Uri whose authority is the package name plus
                    // ".zanim.fileprovider".
                    if (!TextUtils.isEmpty(photoPath)) {
                        try {
                            String realPath = FileUtils.resolveFilePath(photoPath, getContext());
                            if (!TextUtils.isEmpty(realPath)) {
                                photoPath = realPath;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        uri = FileProvider.getUriForFile(hostContext, hostContext.getApplicationInfo().packageName + ".zanim.fileprovider",
                                new File(photoPath));
                    } else {
                        uri = data.getData();
                    }

                    // If no Uri could be found, the branch falls back to the bitmap in the
                    // intent's "data" extra.
                    if (uri == null) {
                        final Bundle bundle = data.getExtras();
                        bitmap = (Bitmap) bundle.get("data");
                    }
                }


                // A bitmap is saved to a file to get a Uri, except for the recording code.
                if (uri == null && bitmap != null && requestCode != (requestCodeBase + 12)) {
                    try {
                        File file = FileUtils.saveBitmap(bitmap);
                        uri = Uri.fromFile(file);
                    } catch (final Exception e) {
                        // the uri stays null when the bitmap cannot be saved
                    }
                }
            }
            if (uri != null) {
                uploadImage(uri);
            }
        }
    }


    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                            final int[] grantResults) {
        // PermissionChecker sorts the results. Only a denial does anything: it shows the settings
        // dialog, and only while the host Activity is not finishing.
        PermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults,
                new PermissionCallbacks() {
                    @Override public void onPermissionsGranted(final int requestCode,
                                                               final List<String> perms) {
                    }

                    @Override public void onRequestPermissionsResult(
                            final int requestCode,
                            @NonNull final String[] permissions,
                            @NonNull final int[] grantResults) {
                    }

                    @Override public void onPermissionsDenied(
                            final int requestCode,
                            final List<String> perms) {
                        if (!((Activity) hostContext).isFinishing()) {
                            PermissionChecker.showPermissionDeniedDialog((Activity) getContext(),
                                    getContext().getString(R.string.msg_permission_denied),
                                    R.string.confirm_enable, R.string.cancel, perms,
                                    new DialogResultListener() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override public void onOpenSettings() {

                                        }
                                    });
                        }
                    }
                });
    }

    public void setOnEditorActionListener(final OnEditorActionListener listener) {
        editorActionListener = listener;
    }

    public interface OnEditorActionListener {

        void onEditorAction(String url);
    }

    private static void loadImage(final Uri file, final ImageView view) {
        Picasso.get().load(file).into(view);
    }


    /**
     * The local image is shown at once, so the preview is visible while the upload runs under the
     * overlay.
     */
    private void uploadImage(final Uri uri) {
        loadImage(uri, ivPic);
        ImageUploader.INSTANCE.upload(ivPic.getContext(), uri, new ImageUploader.UploadListener() {
            @Override
            public void onStart() {
                uploadProgress.setBackgroundColor(ResourceUtil.getColor(R.color.color_ac000000));
                uploadProgress.setVisibility(VISIBLE);
            }

            @Override
            public void onProgress(long total, long uploaded) {
                progressBar.setMax(100);
                // The progress is a percentage computed in long arithmetic before the cast; 512 of
                // 2048 bytes gives 25.
                progressBar.setProgress((int) (uploaded * 100 / total));
            }

            @Override
            public void onSuccess(@NonNull String imgUrl) {
                uploadProgress.setVisibility(GONE);

                ivDel.setVisibility(VISIBLE);

                // The listener receives the remote URL.
                editorActionListener.onEditorAction(imgUrl);
            }

            @Override
            public void onError(String msg) {
                // On failure, the overlay stays visible with a failure background over the local
                // preview; the delete button hides it again.
                uploadProgress.setBackground(ResourceUtil.getDrawable(R.drawable.icon_upload_failure));
                uploadProgress.setVisibility(VISIBLE);
                ToastUtil.showToast("上传失败");

            }
        });
    }

    /**
     * Set this before showPickImageDialog, because it fixes the request codes used both there and
     * in onActivityResult.
     */
    public void setRandom(final int nextInt) {
        requestCodeBase = nextInt;
    }
}
