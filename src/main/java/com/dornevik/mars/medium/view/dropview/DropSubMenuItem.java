/*
 * Read-only data for one drop-down entry: a title, plus an icon given either as a resource id or
 * as a URL.
 */
package com.dornevik.mars.medium.view.dropview;

public class DropSubMenuItem {
    private String title;

    private int iconRes;

    private String iconUrl;

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
