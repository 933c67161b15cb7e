package com.dornevik.hunterview;

/**
 * The listeners of a share sheet: an entry was tapped, or the sheet was cancelled.
 */
public interface HunterView {

    interface OnItemClickedListener {
        void onItemClicked(HunterItem hunterItem);
    }

    interface OnCancelClickedListener {
        void onCancelClicked();
    }
}
