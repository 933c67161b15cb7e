/*
 * Generated subclass that copies the hasUnUsed argument into the base fragment and keeps the root
 * view for internalFindViewById. Its nested builder puts hasUnUsed into a bundle and attaches that
 * bundle as the arguments of a new instance.
 */
package com.dornevik.mars.business.user.discount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiscountTicketListFragment_ extends DiscountTicketListFragment
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView_;

    /**
     * Entry point for callers: hasUnUsed then build yields a fragment whose arguments carry the
     * flag.
     */
    public static DiscountTicketListFragmentBuilder initAdapter()
    {
        return new DiscountTicketListFragmentBuilder();
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        if(rootView_ == null)
            return null;
        else
            return (T)rootView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // populateFragmentArgs runs through init_ before super.onCreate, so hasUnUsed is already
        // set when the base's lifecycle methods read it.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // No fallback inflation here: the root is whatever the base returns.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        return rootView_;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing the root makes internalFindViewById return null once the view is gone.
        rootView_ = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        populateFragmentArgs();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void populateFragmentArgs()
    {
        Bundle args_ = getArguments();
        // With no arguments or no such key, hasUnUsed keeps its current value, which is false on a
        // new instance.
        if(args_ != null)
            if(args_.containsKey("hasUnUsed"))
                hasUnUsed = args_.getBoolean("hasUnUsed");
    }


    public static class DiscountTicketListFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder
    {
        public DiscountTicketListFragment build()
        {
            DiscountTicketListFragment_ fragment_ = new DiscountTicketListFragment_();
            // args is the bundle held by the builder's FragmentBuilder base, filled by hasUnUsed
            // before build.
            fragment_.setArguments(args);
            return fragment_;
        }

        public DiscountTicketListFragmentBuilder hasUnUsed(boolean hasUnUsed)
        {
            // The key must match the one populateFragmentArgs reads, or the flag is silently
            // dropped.
            args.putBoolean("hasUnUsed", hasUnUsed);
            return this;
        }
    }

}
