package com.dornevik.hunterview;

/**
 * One entry of a share sheet: a title and an icon, both resource ids.
 */
public class HunterItem {

    private final int title;
    private final int icon;

    public HunterItem(int titleRes, int iconRes) {
        this.title = titleRes;
        this.icon = iconRes;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
