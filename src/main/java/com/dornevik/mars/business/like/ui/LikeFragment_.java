/*
 * Concrete LikeFragment that supplies the frag_like layout, finds the divider and wires the back
 * view and the three tab views to their click handlers; its builder creates instances. onCreate
 * registers this instance with its own OnViewChangedNotifier. onViewCreated runs LikeFragment's
 * setup first, then fires the notifier, which calls onViewChanged. View lookups go through
 * contentView_, which exists only between onCreateView and onDestroyView.
 */
package com.dornevik.mars.business.like.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LikeFragment_
        extends LikeFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static LikeFragment_.LikeFragmentBuilder builder() {
        return new LikeFragment_.LikeFragmentBuilder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in injectAnnotations lands on it,
        // then restores the previous one so notifiers for other objects being created are left as
        // they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null while there is no content view, which is why onViewChanged checks each view before
        // wiring it.
        return ((this.contentView_ == null) ? null : ((T) this.contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is kept; frag_like is inflated only when it returns
        // null.
        View superView = super.onCreateView(inflater, container, savedInstanceState);
        if (superView!=null) {
            this.contentView_ = superView;
        } else {
            this.contentView_ = inflater.inflate(R.layout.frag_like, container, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references here means a later view gets fresh ones from onViewCreated
        // and onViewChanged.
        this.contentView_ = null;
        this.vSelect = null;
    }

    private void injectAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // LikeFragment.onViewCreated runs before the notifier, so the children exist and the shop
        // tab is open before the listeners are attached.
        super.onViewCreated(view, savedInstanceState);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Maps title_found, back, title_shop and title_goods to showFoundTab, onBack, showShopTab
        // and showGoodsTab; a view absent from the layout gets no listener.
        vSelect = hasViews.
                internalFindViewById(R.id.selected_divider);
        View view_found = hasViews.internalFindViewById(R.id.title_found);
        if (view_found != null) {
            view_found.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LikeFragment_.this.showFoundTab();
                }
            });
        }
        View view_back = hasViews.internalFindViewById(R.id.back);

        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LikeFragment_.this.onBack();
                }
            });
        }
        View view_shop = hasViews.internalFindViewById(R.id.title_shop);
        if (view_shop != null) {
            view_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LikeFragment_.this.showShopTab();
                }
            });
        }
        View view_goods = hasViews.internalFindViewById(R.id.title_goods);
        if (view_goods != null) {
            view_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LikeFragment_.this.showGoodsTab();

                }
            });
        }
    }

    public static class LikeFragmentBuilder
            extends FragmentBuilder {

        public LikeFragmentBuilder() {
        }

        @Override
        public LikeFragment build() {
            // Arguments gathered by the builder become the fragment's arguments.
            LikeFragment_ fragment_ = new LikeFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
