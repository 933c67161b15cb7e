/*
 * Binds ChangePasswordFragment to the frag_change_psw layout and wires its submit button. onCreate
 * registers this object on its own notifier. onViewCreated then fires that notifier, so
 * onViewChanged looks up the three password fields and the button through internalFindViewById.
 * onDestroyView drops the root view and the field references.
 */
package com.dornevik.mars.business.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangePasswordFragment_
        extends ChangePasswordFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap registration and super.onCreate so that registerOnViewChangedListener
        // attaches this listener to this instance's notifier. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        registerNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the window between onCreateView storing the root and onDestroyView
        // clearing it.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A view from the superclass wins; the fixed layout is inflated only when it returns null,
        // with attachToRoot false because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_change_psw, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        this.originalPasswordInput = null;
        this.newPasswordInput = null;
        this.confirmPasswordInput = null;
    }

    private void registerNotifier(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.originalPasswordInput = hasViews.internalFindViewById(R.id.edit_original_psw);
        this.newPasswordInput = hasViews.internalFindViewById(R.id.edit_new_psw);
        this.confirmPasswordInput = hasViews.internalFindViewById(R.id.edit_new_psw_confirm);
        View view = hasViews.internalFindViewById(R.id.btn_submit);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChangePasswordFragment_.this.submitChange();
                }
            });
        }
        // Runs last, after every view reference has been bound.
        updateTitle();
    }
}
