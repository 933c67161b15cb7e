package com.youzan.mobile.zanim.picker;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.youzan.mobile.zanim.picker.core.ConfigHolder;
import com.youzan.mobile.zanim.picker.core.MediaEntity;
import com.youzan.mobile.zanim.picker.core.MediaOption;
import com.youzan.mobile.zanim.picker.core.api.ImageLoader;
import com.youzan.mobile.zanim.picker.core.api.PickerLauncher;
import com.youzan.mobile.zanim.picker.ui.PickerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the media picker (PickerActivity). The options (MediaOption, built by create() or by the
 * chained mediaOption(...) form) choose the media kinds and limits; getResult reads the picked
 * items back from the result intent. setSelectedMedia(...).launch(...) previews given items.
 */
public class DefaultPickerLauncher implements PickerLauncher {

    private static final DefaultPickerLauncher INSTANCE = new DefaultPickerLauncher();
    private static final ConfigHolder CONFIG_HOLDER = new ConfigHolder();

    public static DefaultPickerLauncher getInstance() {
        return INSTANCE;
    }

    public static MediaOption create() {
        return new MediaOption();
    }

    public static ConfigHolder getConfigHolder() {
        return CONFIG_HOLDER;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        CONFIG_HOLDER.setConfig(imageLoader);
    }

    private List<MediaEntity> previewMedias = new ArrayList<>();

    /**
     * The items the next launch(activity, requestCode, position) previews.
     */
    public DefaultPickerLauncher setSelectedMedia(List<MediaEntity> medias) {
        previewMedias = medias == null ? new ArrayList<MediaEntity>() : medias;
        return this;
    }

    /**
     * Previews the items set by setSelectedMedia from position, to look at only.
     */
    public void launch(Activity activity, int requestCode, int position) {
        activity.startActivityForResult(PickerActivity.previewIntent(activity, previewMedias, position), requestCode);
    }

    /**
     * Starts the chained option form with the toolbar color.
     */
    public Builder mediaOption(int toolbarColor) {
        return new Builder(new MediaOption().setToolbarColor(toolbarColor));
    }

    @Override
    public void launch(Fragment fragment, MediaOption option, int requestCode, int entrance) {
        fragment.startActivityForResult(PickerActivity.pickIntent(fragment.getActivity(), option, entrance), requestCode);
    }

    @Override
    public void launch(Activity activity, MediaOption option, int requestCode, int entrance) {
        activity.startActivityForResult(PickerActivity.pickIntent(activity, option, entrance), requestCode);
    }

    /**
     * The picked items of a picker result; empty when there is none.
     */
    public static List<MediaEntity> getResult(Intent data) {
        return obtainResult(data);
    }

    public static ArrayList<MediaEntity> obtainResult(Intent data) {
        ArrayList<MediaEntity> result = data == null ? null
                : data.<MediaEntity>getParcelableArrayListExtra(PickerActivity.KEY_PICK_LIST);
        return result == null ? new ArrayList<MediaEntity>() : result;
    }

    /**
     * The chained form of the options: each call sets one option; start launches the picker.
     * Each call fills the same MediaOption field as the matching setter in MediaPickerAdapter's
     * chain, which is where MediaAdapter and the preview read it (e.g. the most items to pick
     * is kept in filterType, the largest file in minDuration).
     */
    public static class Builder {
        private final MediaOption option;

        Builder(MediaOption option) {
            this.option = option;
        }

        public Builder mediaType(int selectMode) {
            option.setSelectMode(selectMode);
            return this;
        }

        /** Most items to pick. */
        public Builder multipleType(int count) {
            option.setFilterType(count);
            return this;
        }

        /** Fewest items to pick. */
        public Builder maxPhotoCount(int count) {
            option.setSortType(count);
            return this;
        }

        /** Grid columns. */
        public Builder showAlbum(int columns) {
            option.setColumns(columns);
            return this;
        }

        /** A tap on a tile's check area picks it, a tap on the tile previews. */
        public Builder isShowCamera(boolean enable) {
            option.setEnableEdit(enable);
            return this;
        }

        /** The camera tile first in the grid. */
        public Builder mediaSelect(boolean enable) {
            option.setMultiSelect(enable);
            return this;
        }

        public Builder mediaPicker(boolean enable) {
            option.setEnablePreview(enable);
            return this;
        }

        public Builder preview(boolean enable) {
            option.setAutoFinish(enable);
            return this;
        }

        public Builder videoMax(int size) {
            option.setMaxVideoSize(size);
            return this;
        }

        public Builder videoRecordMax(int size) {
            option.setMaxFileSize(size);
            return this;
        }

        public Builder maxVideoDuration(int value) {
            option.setThumbnailHeight(value);
            return this;
        }

        public Builder minVideoDuration(int value) {
            option.setThumbnailWidth(value);
            return this;
        }

        /** The preview's check mark follows the page while dragging. */
        public Builder previewEggs(boolean enable) {
            option.setEnableSort(enable);
            return this;
        }

        public Builder selectedMedia(List<MediaEntity> selected) {
            option.setSelectedEntities(selected);
            return this;
        }

        /** Longest video in seconds. */
        public Builder captureMode(int seconds) {
            option.setMaxDuration(seconds);
            return this;
        }

        /** Largest file in bytes. */
        public Builder maxFileSize(int size) {
            option.setMinDuration(size);
            return this;
        }

        /** No duration or size limit for videos. */
        public Builder preventGifSelect(boolean noLimit) {
            option.setShowCamera(noLimit);
            return this;
        }

        public void start(Fragment fragment, int entrance, int requestCode) {
            option.startPickerForFragment(fragment, requestCode, entrance);
        }

        public void start(Activity activity, int entrance, int requestCode) {
            option.startPickerForActivity(activity, requestCode, entrance);
        }
    }
}
