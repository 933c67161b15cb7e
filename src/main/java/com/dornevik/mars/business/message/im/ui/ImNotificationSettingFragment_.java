/*
 * Concrete ImNotificationSettingFragment that inflates the settings layout, looks up the three
 * toggle views and calls initSwitches once the view exists. onCreate installs this instance's
 * OnViewChangedNotifier so that the registration in initFromBundle lands on it. onViewCreated then
 * notifies, which runs onViewChanged. onDestroyView clears the view references.
 */
package com.dornevik.mars.business.message.im.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.view.ListItemToggleView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImNotificationSettingFragment_ extends ImNotificationSettingFragment implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier only for the span of onCreate and restores the
        // previous one afterward, so the static registration targets this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when rootView is unset.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the settings layout only when the superclass returns no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_im_notification_setting, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        notificationSwitch = null;
        voiceSwitch = null;
        vibrateSwitch = null;
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged((HasViews) this);
    }

    /**
     * build creates this concrete subclass, not the base class, and attaches the builder's
     * arguments.
     */
    public static ImNotificationSettingFragmentBuilder builder() {
        return new ImNotificationSettingFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        notificationSwitch = (ListItemToggleView) hasViews.internalFindViewById(R.id.switch_get_notification);
        voiceSwitch = (ListItemToggleView) hasViews.internalFindViewById(R.id.switch_use_voice);
        vibrateSwitch = (ListItemToggleView) hasViews.internalFindViewById(R.id.switch_use_vibrate);
        initSwitches();
    }

    public static class ImNotificationSettingFragmentBuilder extends FragmentBuilder {

        @Override
        public ImNotificationSettingFragment build() {
            ImNotificationSettingFragment_ fragment_ = new ImNotificationSettingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
