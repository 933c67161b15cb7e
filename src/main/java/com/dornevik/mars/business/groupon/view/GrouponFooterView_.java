/*
 * Inflates view_groupon_footer into a GrouponFooterView, binds its recycler view and sets up the
 * adapter. Construction registers a private notifier listener. build calls onFinishInflate, which
 * inflates once and notifies, so onViewChanged finds the recycler view and calls initRecycler.
 * After build returns, the adapter exists and setItems or setPageSign can be called.
 */
package com.dornevik.mars.business.groupon.view;

import android.content.Context;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.view.recycler.EndlessRecyclerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrouponFooterView_ extends GrouponFooterView implements HasViews, OnViewChangedListener {
    private boolean initialized;
    private final OnViewChangedNotifier onViewChangedNotifier_;

    public GrouponFooterView_(Context context) {
        super(context);
        this.initialized = false;
        this.onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public static GrouponFooterView build(Context context) {
        GrouponFooterView_ instance = new GrouponFooterView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // Inflation is guarded so a second onFinishInflate call neither duplicates the layout nor
        // creates a second adapter.
        if (!this.initialized) {
            this.initialized = true;
            inflate(getContext(), R.layout.view_groupon_footer, this);
            this.onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes through the static notifier slot, so that slot is swapped for this
        // view's notifier and then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * initRecycler must follow the lookup, since it uses recyclerView; a layout without
     * recycler_view would throw here.
     */
    public void onViewChanged(HasViews hasViews) {
        this.recyclerView = (EndlessRecyclerView) hasViews.internalFindViewById(R.id.recycler_view);
        initRecycler();
    }
}
