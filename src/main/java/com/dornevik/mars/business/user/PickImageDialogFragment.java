/*
 * Chooser dialog with two rows: record video when supportRecord is set, otherwise take photo,
 * followed by select from local. A tapped row starts the matching ImagePickerUtils action with its
 * request code and then dismisses; only the photo row reports a path to the listener at once.
 * Cancelling by back or outside touch calls listener.onCancel. The request codes arrive through
 * arguments read by the subclass, and supportRecord must be set before the dialog is created.
 */
package com.dornevik.mars.business.user;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.adapter.BaseArrayAdapter;
import com.dornevik.mars.medium.util.ImagePickerUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PickImageDialogFragment extends DialogFragment {

    /**
     * Each code stays 0 unless the matching argument was supplied.
     */
    int takePhotoRequestCode;
    int pickImgRequestCode;
    int videoRecordRequestCode;
    public PickImageListener listener;

    private static final int[] channelIds = new int[]{
            R.id.pick_image_channel_record_support,
            R.id.pick_image_channel_take_photo,
            R.id.pick_image_channel_select_from_local,
    };

    /**
     * Read both when building the rows and when picking from local storage.
     */
    boolean supportRecord;

    public void setSupportRecord(boolean supportRecord) {
        this.supportRecord = supportRecord;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<Integer> channelIdsList = new ArrayList<>();

        // The order of adds is the row order: position 0 is record or photo, position 1 is local.
        if (supportRecord) {
            channelIdsList.add(R.id.pick_image_channel_record_support);
        } else {
            channelIdsList.add(R.id.pick_image_channel_take_photo);
        }

        channelIdsList.add(R.id.pick_image_channel_select_from_local);


        // setAdapter only supplies the rows here; clicks are handled by the list view listener set
        // below.
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.MarsTheme_AlertDialog)
                .setAdapter(new ChannelAdapter(channelIdsList), null)
                .setCancelable(true).create();
        // A transparent selector hides the pressed highlight on rows.
        dialog.getListView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows hold boxed channel ids, unboxed here for the switch.
                int type = (Integer) parent.getAdapter().getItem(position);
                String path;
                switch (type) {
                    case R.id.pick_image_channel_take_photo:
                        path = ImagePickerUtils.captureImage(getActivity(), takePhotoRequestCode);
                        if (listener != null) {
                            // Video and local picks do not call the listener here.
                            listener.onImageSelected(path);
                        }
                        break;
                    case R.id.pick_image_channel_record_support:
                        ImagePickerUtils.captureVideo(getActivity(), videoRecordRequestCode);
                        break;
                    case R.id.pick_image_channel_select_from_local:
                        // Forwards supportRecord, the same flag that chose the first row.
                        ImagePickerUtils.pickMedia(getActivity(), pickImgRequestCode, supportRecord);
                        break;
                }
                // Dismisses for every row. dismiss does not trigger onCancel, so the listener is
                // not called here.
                dismiss();
            }
        });
        // Touching outside cancels, which reaches onCancel and the listener.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    /**
     * Returns this so it can be chained after the builder's build().
     */
    public PickImageDialogFragment setListener(PickImageListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Runs on back press or outside touch; with no listener set it does nothing.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public interface PickImageListener {
        public void onImageSelected(String imagePath);

        public void onCancel();
    }


    /**
     * Maps each channel id to its label in the item_list_dialog row layout.
     */
    public static class ChannelAdapter extends BaseArrayAdapter<Integer> {

        public ChannelAdapter(List<Integer> objects) {
            super(objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent; recycled views skip this.
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_list_dialog, null);
            }
            int channelId = getItem(position);
            TextView text = (TextView) convertView.findViewById(R.id.text);
            // An id outside the three channels leaves the text empty.
            String label = "";
            switch (channelId) {
                case R.id.pick_image_channel_record_support:
                    label = ResourceUtil.getString(R.string.take_record);
                    break;
                case R.id.pick_image_channel_take_photo:
                    label = ResourceUtil.getString(R.string.take_photo);
                    break;
                case R.id.pick_image_channel_select_from_local:
                    label = ResourceUtil.getString(R.string.pick_img_from_gallery);
            }
            text.setText(label);
            View divider = convertView.findViewById(R.id.divider);
            // Hides the divider on the last row only; with two rows, position 0 shows it and
            // position 1 hides it.
            ViewUtils.setViewsVisible(position != getCount() - 1, divider);
            return convertView;
        }
    }
}
