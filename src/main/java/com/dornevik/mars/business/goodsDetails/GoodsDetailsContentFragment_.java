/*
 * Adds view binding and construction to GoodsDetailsContentFragment. onCreate registers the
 * fragment on its own notifier, onCreateView inflates frag_goods_details_content when the base
 * returns no view, and onViewCreated fires the notifier so onViewChanged looks up the four views
 * and calls init(). onDestroyView clears those references, and the next view creation binds them
 * again. FragmentBuilder creates this subclass, so fragments built through it take part in the
 * binding.
 */
package com.dornevik.mars.business.goodsDetails;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Keep
public final class GoodsDetailsContentFragment_ extends GoodsDetailsContentFragment implements HasViews, OnViewChangedListener {
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GoodsDetailsContentFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so this one is swapped in for init_
        // and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        return this.contentView_ == null?null:(T) this.contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view from the base class wins if there is one. Otherwise the fixed layout is inflated
        // without attaching, because the framework attaches the returned view.
        if(this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.frag_goods_details_content, container, false);
        }

        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references so destroyed views are not kept while the fragment lives on.
        // onViewChanged reassigns them when a new view is created.
        this.contentView_ = null;
        this.mContentContainer = null;
        this.llPackUp = null;
        this.imageView = null;
        this.tvPackUp = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the view exists, so the lookups in onViewChanged search the newly
        // created content view.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder builder() {
        return new FragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.mContentContainer = (LinearLayout)hasViews.internalFindViewById(R.id.content_container);
        this.llPackUp = (LinearLayout)hasViews.internalFindViewById(R.id.ll_pack_up);
        this.imageView = (ImageView)hasViews.internalFindViewById(R.id.iv_price_description);
        this.tvPackUp = (TextView)hasViews.internalFindViewById(R.id.tv_pack_up);
        // init() runs after all four fields are set, once per created view.
        this.init();
    }

    public static class FragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder, GoodsDetailsContentFragment> {
        public FragmentBuilder() {
        }

        @Override
        public GoodsDetailsContentFragment build() {
            return this.buildFragment();
        }

        public GoodsDetailsContentFragment buildFragment() {
            // Creates the subclass so the binding above takes effect, and hands over the arguments
            // collected by the builder.
            GoodsDetailsContentFragment_ fragment_ = new GoodsDetailsContentFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
