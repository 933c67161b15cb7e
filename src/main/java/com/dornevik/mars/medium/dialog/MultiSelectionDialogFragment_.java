package com.dornevik.mars.medium.dialog;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Builder entry for MultiSelectionDialogFragment, in the form of the other generated fragments.
 */
public final class MultiSelectionDialogFragment_ extends MultiSelectionDialogFragment {

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MultiSelectionDialogFragment>
    {

        @Override
        public MultiSelectionDialogFragment build() {
            MultiSelectionDialogFragment_ fragment_ = new MultiSelectionDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
