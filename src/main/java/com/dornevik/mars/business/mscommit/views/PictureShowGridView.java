/*
 * Shows the picked comment pictures in a four-column grid and handles picture selection. The
 * adapter's add cell checks camera and storage permissions and then opens an AddPhotoPopup, while
 * tapping an image opens the media picker on the current selection. The adapter holds the picture
 * list: setData replaces it, and both the popup and the picker are given it. maxSelect is passed
 * to the adapter as its maximum count.
 */
package com.dornevik.mars.business.mscommit.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.dornevik.mars.business.mscommit.AddPhotoPopup;
import com.youzan.mobile.zanim.picker.DefaultPickerLauncher;
import com.youzan.mobile.zanim.picker.core.MediaEntity;
import com.youzan.mobile.zanpermissions.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class PictureShowGridView extends RecyclerView implements CommitPictureAdapter.OnItemClickListener{

    private CommitPictureAdapter adapter;
    private int maxSelect = 4;
    private AddPhotoPopup picker;

    public PictureShowGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public PictureShowGridView(Context context) {
        this(context, null);
    }

    /**
     * Returns an empty string until the first launchPicker call has created the popup.
     */
    public String getPath() {
        if (picker != null) {
            return picker.getPhotoPath();
        }
        return "";
    }

    /**
     * Ignored before the popup exists, so a path set earlier is dropped.
     */
    public void setPath(String path) {
        if (picker != null) {
            picker.setPhotoPath(path);
        }
    }


    private void init(Context context) {
        // Uses a layout manager that measures the grid from its children, so the grid sizes itself
        // to its rows.
        setLayoutManager(new WrapGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        adapter = new CommitPictureAdapter(new CommitPictureAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                List<String> permissions = new ArrayList<>();
                // Each permission not yet granted is collected. If any is missing, they are
                // requested with code 2 and the picker is not opened on this tap. The cast
                // requires the context to be an Activity.
                if (!PermissionChecker.hasPermission(PictureShowGridView.this.getContext(), Manifest.permission.CAMERA)) {
                    permissions.add(Manifest.permission.CAMERA);
                }
                if (!PermissionChecker.hasPermission(PictureShowGridView.this.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permissions.size() > 0) {
                    PermissionChecker.requestPermissions((Activity) PictureShowGridView.this.getContext(), 2, permissions.toArray(new String[permissions.size()]));
                } else {
                    launchPicker();
                }
            }
        });
        adapter.setMaxCount(maxSelect);
        adapter.setItemClickListener(this);
        setAdapter(adapter);
    }

    public void setSelectMax(int max) {
        maxSelect = max;
        adapter.setMaxCount(maxSelect);
        adapter.notifyDataSetChanged();
    }

    public void setData(List<MediaEntity> data) {
        adapter.setPictures(data);
        adapter.notifyDataSetChanged();
    }

    private void launchPicker() {
        if (getContext() instanceof Activity) {
            // The popup is created once with the adapter's picture list; after that it is only
            // redisplayed when hidden. A context that is not an Activity opens nothing.
            if (picker == null) {
                picker = AddPhotoPopup.show((Activity)getContext(), adapter.getPictures());
            } else if (!picker.isShowing()) {
                picker.display();
            }
        }
    }

    @Override
    public void onItemClick(int position, MediaEntity media, View image) {
        if (media == null) return;

        // Only media whose mime type isPictureType reports as 1 open the picker, preloaded with
        // the adapter's current pictures. A null item or a context that is not an Activity does
        // nothing.
        if (com.luck.picture.lib.config.PictureMimeType.isPictureType(media.getMimeType()) == 1 && getContext() instanceof Activity) {
            DefaultPickerLauncher.getInstance()
                    .setSelectedMedia(adapter.getPictures())
                    .launch((Activity) getContext(), 3, 0);
        }
    }

}
