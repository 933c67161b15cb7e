/*
 * Shows a bottom popup with three text buttons that lets the user take a photo or pick one image
 * from the album, and dims the host activity while it is open. show() builds the popup and
 * displays it. display() halves the window alpha, and the dismiss listener sets it back to full,
 * so every way of closing brightens the screen again. The camera path creates a temporary PNG
 * under the app's external pictures folder, keeps its path in photoPath and starts the camera with
 * request code 909, so the activity's result handler can read getPhotoPath() afterwards. The album
 * path hands the current selection to the picker library.
 */
package com.dornevik.mars.business.mscommit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.youzan.mobile.zanim.picker.core.MediaEntity;
import com.youzan.mobile.zanim.picker.core.MediaOption;
import com.youzan.mobile.zanpermissions.PermissionChecker;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 选择图片来源（拍照 / 相册）的弹窗
 */
public class AddPhotoPopup implements View.OnClickListener {

    /**
     * Media chosen earlier, passed to the picker as its selected media so they show as already
     * picked.
     */
    private List<MediaEntity> selectedMedia;
    private Activity activity;
    private PopupWindow popupWindow;
    private TextView takePhotoView;
    private TextView selectAlbumView;
    private TextView cancelView;
    /**
     * Absolute path of the last temp file created for the camera. It is set just before the
     * capture intent starts and keeps its old value if file creation fails.
     */
    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    /**
     * The only way to get an instance, since the constructor is private; the popup is already
     * visible when this returns.
     */
    public static AddPhotoPopup show(Activity activity, List<MediaEntity> entities) {
        AddPhotoPopup popup = new AddPhotoPopup(activity, entities);
        popup.display();
        return popup;
    }

    private AddPhotoPopup(Activity activity, List<MediaEntity> selected) {
        this.selectedMedia = selected;
        this.activity = activity;
        View view = createView();
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.commitSelectPicStyle);
        popupWindow.setOutsideTouchable(true);
        // The drawable wraps no bitmap, so nothing is drawn. PopupWindow uses a non-null
        // background, together with the outside-touchable and focusable flags, to react to outside
        // touches and back presses.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from a button, an outside touch or back, and
                // undoes the 0.5 dim applied in display().
                setWindowAlpha(1.0f);
            }
        });
    }

    private View createView() {
        // Inflated with a null parent, so the root's XML layout params are not applied; the
        // PopupWindow's MATCH_PARENT by WRAP_CONTENT size is used instead.
        View view = LayoutInflater.from(activity).inflate(R.layout.commit_add_photo, null);
        cancelView = (TextView) view.findViewById(R.id.tvCancel);
        takePhotoView = (TextView) view.findViewById(R.id.tvTakePhoto);
        selectAlbumView = (TextView) view.findViewById(R.id.tvSelectAlbum);
        cancelView.setOnClickListener(this);
        selectAlbumView.setOnClickListener(this);
        takePhotoView.setOnClickListener(this);
        return view;
    }

    public void display() {
        // The content view only serves as the anchor for showAtLocation; the popup is placed by
        // gravity at the bottom with zero offsets.
        View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        setWindowAlpha(0.5f);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            popupWindow.dismiss();
        } else if (v == selectAlbumView) {
            pickFromAlbum();
            popupWindow.dismiss();
        } else if (v == takePhotoView) {
            // Without camera permission, this click only asks for it through PermissionChecker and
            // does not open the camera; the popup closes either way.
            if (!PermissionChecker.hasPermissions(activity, new String[]{Manifest.permission.CAMERA})) {
                List<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.CAMERA);
                PermissionChecker.requestPermissions(activity, 2, permissions.toArray(new String[permissions.size()]));
            } else {
                takePhoto();
            }
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    // 打开媒体选择器
    private void pickFromAlbum() {
        // Opens the picker limited to images and to one photo, passing selectedMedia so earlier
        // choices appear selected; the popup is dismissed right after this launch call returns.
        com.youzan.mobile.zanim.picker.DefaultPickerLauncher.getInstance()
                .mediaOption(MediaOption.COLOR_BLUE)
                .mediaType(com.youzan.mobile.zanim.picker.core.MimeType.ofImage())
                .multipleType(4)
                .maxPhotoCount(1)
                .showAlbum(4)
                .isShowCamera(true)
                .mediaSelect(true)
                .mediaPicker(true)
                .preview(true)
                .videoMax(1024)
                .videoRecordMax(2018)
                .maxVideoDuration(160)
                .minVideoDuration(160)
                .previewEggs(false)
                .selectedMedia(selectedMedia)
                .captureMode(15)
                .maxFileSize(10 * 1024 * 1024)
                .preventGifSelect(false)
                .start(activity, 1, 188);

    }

    /**
     * File.createTempFile inserts random digits between the timestamp prefix and the .png suffix,
     * so two shots taken in the same second still get distinct files.
     */
    private void takePhoto() {
        final String IMAGE_FILE_NAME_TEMPLATE = "PNG_${%s}_";
        final String DATE_FORMAT_TEMPLATE = "yyyyMMdd_HHmmss";
        SimpleDateFormat timeStampFormat = new SimpleDateFormat(DATE_FORMAT_TEMPLATE,
                Locale.getDefault());
        // 以当前时间生成文件名前缀
        String filename = String.format(IMAGE_FILE_NAME_TEMPLATE, timeStampFormat.format(new Date()));
        // 照片保存在应用的外部图片目录
        File pictureDirectory = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // 生成临时照片文件
            File filePhoto = File.createTempFile(filename, ".png",
                    pictureDirectory);

            //存储图片地址
            photoPath = filePhoto.getAbsolutePath();

            // The authority must match a FileProvider declared for this package, otherwise
            // getUriForFile throws IllegalArgumentException.
            Uri imageUri = FileProvider.getUriForFile(activity,
                    activity.getApplicationInfo().packageName + ".zanim.fileprovider", filePhoto);
            // EXTRA_OUTPUT makes the camera write the full image into the file instead of
            // returning only a thumbnail in the result intent.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Started from the host activity, so that activity, not this popup, receives the
            // result for request code 909.
            activity.startActivityForResult(captureIntent, 909);
        } catch (IOException e) {
            // On an IOException no camera is started and photoPath keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * Changes the alpha of the whole activity window. FLAG_DIM_BEHIND is added on every call,
     * including the restore to 1.0.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }
}
