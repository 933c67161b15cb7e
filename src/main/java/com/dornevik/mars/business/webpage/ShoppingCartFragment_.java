/*
 * Subclass of ShoppingCartFragment, built on the AndroidAnnotations API, that keeps the root view
 * for internalFindViewById and provides a builder. Unlike GoodsListWebFragment_ it reads no
 * arguments and registers no listener, so init_ is empty. The notifier swap around onCreate and
 * the notifyViewChanged call after onViewCreated still follow the same order as in that class.
 */
package com.dornevik.mars.business.webpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShoppingCartFragment_
    extends ShoppingCartFragment
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while init_ and the parent's onCreate run; the
        // earlier notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so internalFindViewById returns null once the view is gone.
        contentView_ = null;
    }

    public static ShoppingCartFragment_.FragmentBuilder_ builder() {
        return new ShoppingCartFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ShoppingCartFragment_.FragmentBuilder_, ShoppingCartFragment>
    {


        @Override
        public ShoppingCartFragment build() {
            // Neither this class nor ShoppingCartFragment reads arguments; building through here
            // mainly makes sure ShoppingCartFragment_ is the type created.
            ShoppingCartFragment_ fragment_ = new ShoppingCartFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
