/*
 * Adds the fragment lifecycle wiring to KOLDetailFragment. During onCreate it reads kolId,
 * preBannerId and mdParams from the arguments bundle. It inflates the indicator menu before the
 * parent configures it. After the view is created it notifies itself, and that notification starts
 * loading through initTitle. The nested builder writes the same three keys and returns a new
 * instance, so the key strings in the builder and in injectFragmentArguments must match.
 */
package com.dornevik.mars.business.found.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KOLDetailFragment_
        extends KOLDetailFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while onCreate runs, so the registration in
        // initFromBundle lands on it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the destroyed view so internalFindViewById stops returning its children.
        rootView = null;
    }

    private void initFromBundle(Bundle bundle) {
        injectFragmentArguments();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so screenshotContainer is set before onViewChanged calls
        // initTitle and starts loading.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static KOLDetailFragmentBuilder builder() {
        return new KOLDetailFragmentBuilder();
    }


    private void injectFragmentArguments() {
        Bundle args = getArguments();
        // Missing keys leave the fields at their defaults: kolId stays 0 and the strings stay
        // null.
        if (args != null) {
            if (args.containsKey("kolId")) {
                kolId = args.getLong("kolId");
            }
            if (args.containsKey("preBannerId")) {
                preBannerId = args.getString("preBannerId");
            }
            if (args.containsKey("mdParams")) {
                mdParams = args.getString("mdParams");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflated before super so the parent can find R.id.action_indicator in the menu.
        inflater.inflate(R.menu.menu_indicator, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This runs on every notifyViewChanged, which happens each time the view is created, so a
        // recreated view loads the detail again.
        initTitle();
    }

    public static class KOLDetailFragmentBuilder extends FragmentBuilder {

        @Override
        public KOLDetailFragment build() {
            // The builder's arguments become the new fragment's arguments, and
            // injectFragmentArguments reads them back in onCreate.
            KOLDetailFragment_ _fragment = new KOLDetailFragment_();
            _fragment.setArguments(args);
            return _fragment;
        }

        public KOLDetailFragmentBuilder kolId(long kolId) {
            args.putLong("kolId", kolId);
            return this;
        }

        public KOLDetailFragmentBuilder preBannerId(String preBannerId) {
            args.putString("preBannerId", preBannerId);
            return this;
        }

        public KOLDetailFragmentBuilder mdParams(String mdParams) {
            args.putString("mdParams", mdParams);
            return this;
        }

    }
}
