/*
 * Concrete hot-list view that inflates its layout, assigns the recycler field, wires the optional
 * see-all view to openGroupChannel and then runs setupRecycler. Constructor registration,
 * inflation in createView and the notifier's call to onViewChanged must happen in that order
 * before create starts loading goods.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.business.banner.HorizontalRecyclerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsDetailHotListView_ extends GoodsDetailHotListView
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation and a second round of binding if onFinishInflate is called
     * again.
     */
    private boolean inflated = false;

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public GoodsDetailHotListView_(Context context) {
        super(context);
        setupNotifier();
    }

    public static GoodsDetailHotListView createView(Context context) {
        GoodsDetailHotListView_ view =
                new GoodsDetailHotListView_(context);
        // Starts inflation by hand, since the view is constructed in code.
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.item_goods_details_hot, this);
            notifier.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void setupNotifier() {
        // Routes the static listener registration to this instance's notifier, then restores
        // whichever notifier was current before.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = (HorizontalRecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        View view_go_see_all = hasViews.internalFindViewById(R.id.go_see_all);
        // The see-all view is optional in the layout, so its click is wired only when the lookup
        // finds it.
        if (view_go_see_all!=null) {
            view_go_see_all.setOnClickListener(new OnClickListener() {
                @Override

                public void onClick(View view) {
                    GoodsDetailHotListView_.this.openGroupChannel();
                }
            });
        }
        // Runs after recyclerView is assigned, because setupRecycler configures that field.
        setupRecycler();
    }
}
