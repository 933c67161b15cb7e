package com.youzan.mobile.zanim.picker.loader;

import com.youzan.mobile.zanim.picker.core.MediaEntity;

import java.util.List;

/**
 * One album folder of the picker: its name, directory, cover picture, number of items, number of
 * items picked from it (signCount), whether it is the folder shown, and its items.
 */
public class Folder {

    private String name;
    private String path;
    private String cover;
    private int count;
    private int signCount;
    private boolean selected;
    private List<MediaEntity> images;

    public Folder(String name, String path, String cover, int count, int signCount, boolean selected,
                  List<MediaEntity> images) {
        this.name = name;
        this.path = path;
        this.cover = cover;
        this.count = count;
        this.signCount = signCount;
        this.selected = selected;
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.signCount = selectedCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<MediaEntity> getImages() {
        return images;
    }

    public void setImages(List<MediaEntity> images) {
        this.images = images;
    }

    public List<MediaEntity> getMedias() {
        return images;
    }
}
