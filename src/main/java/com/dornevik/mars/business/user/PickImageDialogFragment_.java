/*
 * Subclass that supplies PickImageDialogFragment's request codes. onCreate reads them from the
 * arguments before calling super, with its own notifier swapped in for that span, and the builder
 * writes the same three keys. No listener is registered, so notifyViewChanged in onViewCreated
 * reaches nothing, and internalFindViewById works only while a root view is held.
 */
package com.dornevik.mars.business.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PickImageDialogFragment_
    extends PickImageDialogFragment
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the codes are in place before onCreateDialog uses them.
        injectArguments_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // PickImageDialogFragment does not override onCreateView, so the platform default, null,
        // is stored and internalFindViewById then returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((rootView == null)?null:((T) rootView.findViewById(id)));
    }

    public static PickImageDialogFragmentBuilder builder() {
        return new PickImageDialogFragmentBuilder();
    }

    private void injectArguments_(Bundle savedInstanceState) {
        readArguments_();
    }

    private void readArguments_() {
        Bundle args_ = getArguments();
        // Each key is read only if present; an absent key leaves that code at 0.
        if (args_ != null) {
            if (args_.containsKey("requestCodeForTakePhoto")) {
                takePhotoRequestCode = args_.getInt("requestCodeForTakePhoto");
            }
            if (args_.containsKey("requestCodeForPickImg")) {
                pickImgRequestCode = args_.getInt("requestCodeForPickImg");
            }
            if (args_.containsKey("requestCodeForVideoRecord")) {
                videoRecordRequestCode = args_.getInt("requestCodeForVideoRecord");
            }
        }
    }

    public static class PickImageDialogFragmentBuilder
        extends FragmentBuilder<PickImageDialogFragmentBuilder, PickImageDialogFragment>
    {


        @Override
        public PickImageDialogFragment build() {
            PickImageDialogFragment_ fragment_ = new PickImageDialogFragment_();
            // Only the request-code arguments are read back; supportRecord and the listener must
            // still be set on the built fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

        public PickImageDialogFragmentBuilder takePhotoRequestCode(int requestCode) {
            // Keys must match those in readArguments_; a mismatch leaves the code at 0.
            args.putInt("requestCodeForTakePhoto", requestCode);
            return this;
        }

        public PickImageDialogFragmentBuilder pickImgRequestCode(int pickImgRequestCode) {
            args.putInt("requestCodeForPickImg", pickImgRequestCode);
            return this;
        }

        /**
         * Read into videoRecordRequestCode, which only the record row uses.
         */
        public PickImageDialogFragmentBuilder videoRecordRequestCode(int videoRecordRequestCode) {
            args.putInt("requestCodeForVideoRecord", videoRecordRequestCode);
            return this;
        }

    }

}
