package com.dornevik.mars.medium.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing items added with addItem; picking one calls its listener with the item's tag.
 * Create it through MultiSelectionDialogFragment_.builder().
 */
public class MultiSelectionDialogFragment extends DialogFragment {

    private final List<Integer> tags = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<OnItemSelectedListener> listeners = new ArrayList<>();

    public interface OnItemSelectedListener {
        void onItemSelected(int tag);
    }

    /**
     * Items show in the order they are added. Returns this so calls can be chained before show.
     */
    public MultiSelectionDialogFragment addItem(int tag, String title, OnItemSelectedListener listener) {
        tags.add(tag);
        titles.add(title);
        listeners.add(listener);
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(titles.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OnItemSelectedListener listener = listeners.get(which);
                        if (listener != null) {
                            listener.onItemSelected(tags.get(which));
                        }
                    }
                })
                .create();
    }
}
