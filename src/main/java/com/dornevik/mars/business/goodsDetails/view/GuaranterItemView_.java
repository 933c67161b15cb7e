package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates the guarantee row layout and binds its name and description views. Instances come
 * from build(), which does the inflation.
 */
public final class GuaranterItemView_ extends GuaranterItemView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated;

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public GuaranterItemView_(Context context) {
        super(context);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static GuaranterItemView build(Context context) {
        GuaranterItemView_ instance = new GuaranterItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.item_goods_guarantee, this);
            onViewChangedNotifier.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvName = (TextView) hasViews.internalFindViewById(R.id.tv_guarantee_name);
        tvDes = (TextView) hasViews.internalFindViewById(R.id.tv_guarantee_des);
    }
}
