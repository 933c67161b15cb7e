/*
 * Binds AboutUsFragment to its layout. onCreate registers this instance with its own
 * OnViewChangedNotifier. onCreateView inflates fragment_about when the parent supplies no view,
 * and onViewCreated fires the notifier, whose onViewChanged looks up the six views and then runs
 * initViews. onDestroyView drops the root and every view reference so the destroyed hierarchy is
 * not kept. builder() creates instances and passes the builder's arguments into them.
 */
package com.dornevik.mars.business.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.view.ListItemButtonView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("unused")
public final class AboutUsFragment_
    extends AboutUsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @SuppressWarnings("deprecation")
    public AboutUsFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so this instance's notifier is
        // installed while registering and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        attachNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, and any lookup made then
        // produces a null field.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent is used as-is; otherwise fragment_about is inflated
        // without being attached to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_about, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once these fields are cleared, initViews must not run again until onViewChanged
        // reassigns them.
        rootView = null;
        wechatAccountItem = null;
        appVersionText = null;
        officialWebItem = null;
        broAppsItem = null;
        certificateItem = null;
        appVersionItem = null;
    }

    private void attachNotifier(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires only after the view exists, so each internalFindViewById lookup sees
        // the inflated root.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static AboutUsFragment_.AboutUsFragmentBuilder builder() {
        return new AboutUsFragment_.AboutUsFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        wechatAccountItem = ((ListItemButtonView) hasViews.internalFindViewById(R.id.about_us_youzan_wechat_account));
        appVersionText = ((TextView) hasViews.internalFindViewById(R.id.about_us_app_version_tv));
        officialWebItem = ((ListItemButtonView) hasViews.internalFindViewById(R.id.about_us_youzan_official_web));
        broAppsItem = ((ListItemButtonView) hasViews.internalFindViewById(R.id.about_us_youzan_bro_apps));
        certificateItem = ((ListItemButtonView) hasViews.internalFindViewById(R.id.about_us_youzan_certificate));
        appVersionItem = ((ListItemButtonView) hasViews.internalFindViewById(R.id.about_us_app_version));
        // initViews runs last, after all six fields are set, because it dereferences each of them.
        initViews();
    }

    public static class AboutUsFragmentBuilder
        extends FragmentBuilder<AboutUsFragment_.AboutUsFragmentBuilder, AboutUsFragment>
    {


        public AboutUsFragmentBuilder() {
        }

        @Override
        public AboutUsFragment build() {
            AboutUsFragment_ fragment_ = new AboutUsFragment_();
            // args comes from FragmentBuilder and holds whatever was put on the builder.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
