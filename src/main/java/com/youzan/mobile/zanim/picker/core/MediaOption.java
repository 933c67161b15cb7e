/*
 * Carries the settings for one media picker session: selection mode, size and duration limits,
 * grid layout, feature flags, preselected entities and the save folder. Callers build it with
 * chained setters that each return this. They then call startPickerForActivity or
 * startPickerForFragment, which hand the whole object to a new DefaultPickerLauncher, or call
 * withMedias and then startPreview for a view-only preview. The object is Parcelable so it can
 * travel between Android components, and the Parcel constructor must read fields in exactly the
 * order writeToParcel writes them.
 */
package com.youzan.mobile.zanim.picker.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.youzan.mobile.zanim.picker.DefaultPickerLauncher;
import com.youzan.mobile.zanim.picker.core.api.PickerLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * picker options.
 */
public class MediaOption implements Parcelable {
    /**
     * Parsed once, when the class loads, from hex strings into ARGB ints; COLOR_GRAY is the
     * toolbar default set in the constructor.
     */
    public static final int COLOR_GRAY = Color.parseColor("#333333");
    public static final int COLOR_RED = Color.parseColor("#FF4040");
    public static final int COLOR_ORANGE = Color.parseColor("#FF571A");
    public static final int COLOR_BLUE = Color.parseColor("#538EEB");

    private int selectMode;
    private boolean multiSelect;
    private int toolbarColor;
    private int filterType;
    private int sortType;
    /**
     * The constructor never assigns maxDuration or minDuration, so both stay 0 until their setters
     * are called.
     */
    private int maxDuration;
    private int minDuration;
    /**
     * maxSelectCount has no setter here, so it stays at the constructor value of 15 unless a
     * Parcel supplies another value.
     */
    private int maxSelectCount;
    private int columns;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private boolean enablePreview;
    /**
     * enableTrim and enableCache have no setters and are not assigned in the constructor, so they
     * stay false unless read from a Parcel.
     */
    private boolean enableTrim;
    private boolean enableEdit;
    private boolean enableCache;
    private boolean enableSort;
    private boolean enableVideo;
    private boolean showCamera;
    /**
     * autoFinish is not assigned in the constructor and starts false.
     */
    private boolean autoFinish;
    private int maxFileSize;
    private int maxVideoSize;
    /**
     * Starts as an empty list; setSelectedEntities replaces the reference rather than copying the
     * elements.
     */
    private List<MediaEntity> selectedEntities;

    // the path of photo or video saved.
    private String saveDirectory;

    /**
     * Fields not assigned here keep Java defaults (0 or false), for example maxDuration,
     * enableTrim and autoFinish.
     */
    public MediaOption() {
        selectMode = MimeType.defaultMode();
        multiSelect = false;
        toolbarColor = COLOR_GRAY;
        filterType = 0;
        sortType = 0;
        showCamera = false;
        maxSelectCount = 15;
        columns = 4;
        thumbnailWidth = 160;
        thumbnailHeight = 160;
        enablePreview = true;
        enableEdit = true;
        enableSort = true;
        enableVideo = true;
        // Written as 2 * 1024, giving 2048; maxVideoSize below starts at half that, 1024.
        maxFileSize = 2 * 1024;
        maxVideoSize = 1024;
        selectedEntities = new ArrayList<>();
        // The public DCIM folder path is resolved when the object is built, not when a file is
        // later saved.
        saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }

    /**
     * getter function.
     */
    public int getSelectMode() {
        return selectMode;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    public int getFilterType() {
        return filterType;
    }

    public int getSortType() {
        return sortType;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public int getMinDuration() {
        return minDuration;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public int getColumns() {
        return columns;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public boolean isEnablePreview() {
        return enablePreview;
    }

    public boolean isEnableTrim() {
        return enableTrim;
    }

    public boolean isEnableEdit() {
        return enableEdit;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public boolean isEnableSort() {
        return enableSort;
    }

    public boolean isEnableVideo() {
        return enableVideo;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public boolean isAutoFinish() {
        return autoFinish;
    }

    public int getMaxVideoSize() {
        return maxVideoSize;
    }

    public List<MediaEntity> getSelectedEntities() {
        // Returns the live list, so a caller that adds to it changes what is parcelled and what is
        // previewed.
        return selectedEntities;
    }

    public String getSaveDirectory() {
        return saveDirectory;
    }


    /**
     * set function.
     */
    public MediaOption setSelectMode(int selectMode) {
        // Every setter stores the value as given, without range checks, and returns this, so calls
        // chain, e.g. new MediaOption().setMultiSelect(true).setColumns(3).
        this.selectMode = selectMode;
        return this;
    }

    public MediaOption setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    public MediaOption setToolbarColor(int toolbarColor) {
        this.toolbarColor = toolbarColor;
        return this;
    }

    public MediaOption setFilterType(int filterType) {
        this.filterType = filterType;
        return this;
    }

    public MediaOption setSortType(int sortType) {
        this.sortType = sortType;
        return this;
    }

    public MediaOption setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
        return this;
    }

    public MediaOption setMinDuration(int minDuration) {
        this.minDuration = minDuration;
        return this;
    }

    public MediaOption setColumns(int columns) {
        // No lower bound is enforced, so 0 or a negative column count is stored as it is.
        this.columns = columns;
        return this;
    }

    public MediaOption setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
        return this;
    }

    public MediaOption setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
        return this;
    }

    public MediaOption setEnablePreview(boolean enablePreview) {
        this.enablePreview = enablePreview;
        return this;
    }

    public MediaOption setEnableEdit(boolean enableEdit) {
        this.enableEdit = enableEdit;
        return this;
    }

    public MediaOption setEnableSort(boolean enableSort) {
        this.enableSort = enableSort;
        return this;
    }

    public MediaOption setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public MediaOption setSelectedEntities(List<MediaEntity> selectedEntities) {
        // A null list is accepted; writeTypedList then records it as null, and the Parcel
        // constructor reads it back as null.
        this.selectedEntities = selectedEntities;
        return this;
    }

    public MediaOption setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
        return this;
    }

    public MediaOption setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
        return this;
    }

    public MediaOption setMaxVideoSize(int maxVideoSize) {
        this.maxVideoSize = maxVideoSize;
        return this;
    }

    /**
     * Launch a picker in a fragment
     *
     * @param fragment    fragment
     * @param requestCode request code
     */
    public void startPickerForFragment(Fragment fragment, int requestCode, int entrance) {
        // Each launch creates its own DefaultPickerLauncher and passes it this whole object along
        // with requestCode and entrance.
        PickerLauncher pickerLauncher = new DefaultPickerLauncher();
        if (pickerLauncher != null) {
            pickerLauncher.launch(fragment, this, requestCode, entrance);
        }
    }

    /**
     * The items startPreview shows.
     */
    public MediaOption withMedias(List<MediaEntity> medias) {
        // Same as setSelectedEntities and returns this, so it chains straight into startPreview.
        return setSelectedEntities(medias);
    }

    /**
     * Previews the items of withMedias from position, to look at only.
     */
    public void startPreview(Activity activity, int requestCode, int position) {
        // Uses the shared instance from getInstance rather than a new launcher. If withMedias was
        // never called, the empty list from the constructor is what gets previewed.
        DefaultPickerLauncher.getInstance().setSelectedMedia(selectedEntities).launch(activity, requestCode, position);
    }

    /**
     * Launch a picker directly
     *
     * @param activity    target {@link Activity}
     * @param requestCode request code
     */
    public void startPickerForActivity(Activity activity, int requestCode, int entrance) {
        // Same path as the fragment variant, with the Activity as the launch host.
        PickerLauncher pickerLauncher = new DefaultPickerLauncher();
        if (pickerLauncher != null) {
            pickerLauncher.launch(activity, this, requestCode, entrance);
        }
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field requires
     * inserting it at the same position in both methods, or every later value is shifted.
     */
    protected MediaOption(Parcel in) {
        selectMode = in.readInt();
        // Booleans travel as single bytes, and any nonzero byte reads back as true.
        multiSelect = in.readByte() != 0;
        toolbarColor = in.readInt();
        filterType = in.readInt();
        sortType = in.readInt();
        maxDuration = in.readInt();
        minDuration = in.readInt();
        maxSelectCount = in.readInt();
        columns = in.readInt();
        thumbnailWidth = in.readInt();
        thumbnailHeight = in.readInt();
        enablePreview = in.readByte() != 0;
        enableTrim = in.readByte() != 0;
        enableEdit = in.readByte() != 0;
        enableCache = in.readByte() != 0;
        enableSort = in.readByte() != 0;
        enableVideo = in.readByte() != 0;
        showCamera = in.readByte() != 0;
        autoFinish = in.readByte() != 0;
        maxFileSize = in.readInt();
        maxVideoSize = in.readInt();
        // Rebuilds each element through MediaEntity.CREATOR, mirroring writeTypedList in
        // writeToParcel.
        selectedEntities = in.createTypedArrayList(MediaEntity.CREATOR);
        saveDirectory = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild MediaOption objects and arrays from a
     * Parcel.
     */
    public static final Creator<MediaOption> CREATOR = new Creator<MediaOption>() {
        @Override
        public MediaOption createFromParcel(Parcel in) {
            return new MediaOption(in);
        }

        @Override
        public MediaOption[] newArray(int size) {
            return new MediaOption[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no special content such as file descriptors is written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectMode);
        // true is written as 1 and false as 0, matching the nonzero test in the Parcel
        // constructor.
        dest.writeByte((byte) (multiSelect ? 1 : 0));
        dest.writeInt(toolbarColor);
        dest.writeInt(filterType);
        dest.writeInt(sortType);
        dest.writeInt(maxDuration);
        dest.writeInt(minDuration);
        dest.writeInt(maxSelectCount);
        dest.writeInt(columns);
        dest.writeInt(thumbnailWidth);
        dest.writeInt(thumbnailHeight);
        dest.writeByte((byte) (enablePreview ? 1 : 0));
        dest.writeByte((byte) (enableTrim ? 1 : 0));
        dest.writeByte((byte) (enableEdit ? 1 : 0));
        dest.writeByte((byte) (enableCache ? 1 : 0));
        dest.writeByte((byte) (enableSort ? 1 : 0));
        dest.writeByte((byte) (enableVideo ? 1 : 0));
        dest.writeByte((byte) (showCamera ? 1 : 0));
        dest.writeByte((byte) (autoFinish ? 1 : 0));
        dest.writeInt(maxFileSize);
        dest.writeInt(maxVideoSize);
        // Each entity is written through its own writeToParcel, so MediaEntity must also implement
        // Parcelable.
        dest.writeTypedList(selectedEntities);
        dest.writeString(saveDirectory);
    }
}
