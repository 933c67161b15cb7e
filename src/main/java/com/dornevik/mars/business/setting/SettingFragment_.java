/*
 * Inflates frag_setting when the parent returns no view, and connects each clickable row to a
 * SettingFragment action. onCreate registers this fragment with its own OnViewChangedNotifier.
 * onViewCreated fires that notifier, and onViewChanged looks up six views, attaches a listener to
 * each one present, then sets the title. onDestroyView clears only the root view, so
 * internalFindViewById returns null afterwards. SettingFragmentBuilder creates instances and
 * passes its arguments into them.
 */
package com.dornevik.mars.business.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.dornevik.mars.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("unused")
public final class SettingFragment_
    extends SettingFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance alone; onViewCreated fires it, so only listeners registered on it
     * during onCreate see this view.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @SuppressWarnings("deprecation")
    public SettingFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so registration targets this
        // instance's notifier only during that span.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        attachNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the view is created or after it is destroyed.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent is used as-is, and frag_setting is not inflated.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_setting, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    private void attachNotifier(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View itemToRate = hasViews.internalFindViewById(R.id.item_to_rate);
        View btnMsgNotification = hasViews.internalFindViewById(R.id.btn_msg_notification);
        View btnAboutUs = hasViews.internalFindViewById(R.id.btn_about_us);
        View btnCommonProblems = hasViews.internalFindViewById(R.id.btn_common_problems);
        View btnCleanWebCache = hasViews.internalFindViewById(R.id.btn_clean_web_cache);
        View itemNetDiagno = hasViews.internalFindViewById(R.id.item_net_diagno);
        // Each lookup can be null when the layout lacks that id. The null checks skip binding
        // instead of throwing, so a missing row just has no action.
        if (itemToRate!= null) {
            itemToRate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingFragment_.this.rateApp();
                }
            });
        }
        if (btnMsgNotification!= null) {
            btnMsgNotification.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingFragment_.this.openMsgNotificationSettings();
                }
            });
        }
        if (btnAboutUs!= null) {
            btnAboutUs.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingFragment_.this.openAboutUs();
                }
            });
        }
        if (btnCommonProblems!= null) {
            btnCommonProblems.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingFragment_.this.openCommonProblems();
                }
            });
        }
        if (btnCleanWebCache!= null) {
            btnCleanWebCache.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingFragment_.this.clearWebCache();
                }
            });
        }
        if (itemNetDiagno!= null) {
            itemNetDiagno.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingFragment_.this.openNetDiagnosis();
                }
            });
        }
        // The title is set after the listeners, on every view creation, so a recreated view gets
        // its title again.
        setupTitle();
    }

    public static class SettingFragmentBuilder
        extends FragmentBuilder<SettingFragment_.SettingFragmentBuilder, SettingFragment>
    {


        public SettingFragmentBuilder() {
        }

        @Override
        public SettingFragment build() {
            SettingFragment_ fragment_ = new SettingFragment_();
            // args holds whatever was put on the builder and becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
