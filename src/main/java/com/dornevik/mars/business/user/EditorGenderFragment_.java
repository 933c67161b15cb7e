/*
 * Subclass that wires EditorGenderFragment to its layout and arguments. During onCreate it
 * installs its own notifier, registers itself and reads initGender; onViewCreated then fires
 * onViewChanged, which binds the three icons, attaches the same click handler to the three rows
 * and calls updateSelection. onDestroyView drops every view reference, and the builder stores
 * initGender in the arguments and builds this subclass.
 */
package com.dornevik.mars.business.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dornevik.mars.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditorGenderFragment_
    extends EditorGenderFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so this one is swapped in before
        // injectArguments_ and the previous one restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so gender is set before any view is created.
        injectArguments_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass may supply its own view; otherwise frag_edit_gender is inflated without
        // attaching, since the fragment manager attaches the returned view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_edit_gender, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old hierarchy be released; onViewChanged binds fresh ones for
        // the next view.
        rootView = null;
        secretIcon = null;
        maleIcon = null;
        femaleIcon = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView; the cast to T is unchecked.
        return ((rootView == null)?null:((T) rootView.findViewById(id)));
    }

    public static EditorGenderFragmentBuilder builder() {
        return new EditorGenderFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        secretIcon = ((ImageView) hasViews.internalFindViewById(R.id.ic_item_secret_selected));
        maleIcon = ((ImageView) hasViews.internalFindViewById(R.id.ic_item_male_selected));
        femaleIcon = ((ImageView) hasViews.internalFindViewById(R.id.ic_item_female_selected));
        {
            View view = hasViews.internalFindViewById(R.id.item_gender_secret);
            // A row missing from the layout gets no listener and is skipped.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        EditorGenderFragment_.this.onGenderClicked(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.item_gender_male);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        EditorGenderFragment_.this.onGenderClicked(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.item_gender_female);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        EditorGenderFragment_.this.onGenderClicked(view);
                    }

                }
                );
            }
        }
        // Called last so the icons are bound before their visibility is set.
        updateSelection();
    }

    private void injectArguments_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments_();
    }

    private void readArguments_() {
        Bundle args_ = getArguments();
        // Without the key, gender stays 0, which updateSelection treats as the secret row.
        if (args_ != null && args_.containsKey("initGender")) {
            gender = args_.getInt("initGender");
        }
    }

    public static class EditorGenderFragmentBuilder
        extends FragmentBuilder<EditorGenderFragmentBuilder, EditorGenderFragment>
    {


        @Override
        public EditorGenderFragment build() {
            EditorGenderFragment_ fragment_ = new EditorGenderFragment_();
            // These arguments are what readArguments_ reads back in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public EditorGenderFragmentBuilder initGender(int gender) {
            // The key must match the one readArguments_ looks up.
            args.putInt("initGender", gender);
            return this;
        }

    }

}
