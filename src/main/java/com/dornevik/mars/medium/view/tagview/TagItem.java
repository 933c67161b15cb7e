package com.dornevik.mars.medium.view.tagview;

/**
 * One tag of a {@link TagListView}. An id of -1 marks the add button.
 */
public class TagItem {

    public int id;
    public String title;
    /** Text colour resource of this tag; 0 keeps the list's colour. */
    public int textColorResId;
    /** Drawable resource shown before the title; 0 for none. */
    public int icon;
    public boolean isChecked;

    public TagItem(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
