/*
 * Subclass of GoodsUploadView that inflates the upload layout, binds its eight child view fields,
 * and then calls init. The only way to get a usable instance is build: it constructs the view,
 * which registers it with its own notifier, and then calls onFinishInflate. That first call
 * inflates the layout and notifies onViewChanged. alreadyInflated makes any later call skip
 * inflation, so the view is never inflated twice.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsUploadView_ extends GoodsUploadView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated;

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public GoodsUploadView_(Context context) {
        super(context);
        alreadyInflated = false;
        registerInjector();
    }

    /**
     * The bare constructor inflates nothing, so init would never run and every child view field
     * would stay null.
     */
    public static GoodsUploadView build(final Context context) {
        final GoodsUploadView_ instance = new GoodsUploadView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The guard stops a second onFinishInflate call from adding a second copy of the layout.
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.view_upload_image, this);
            onViewChangedNotifier.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void registerInjector() {
        // The static current notifier is replaced only while this listener registers, and is then
        // restored for whichever view is being built.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        tvMessage = (TextView) hasViews.internalFindViewById(R.id.tv_message);
        tvContent = (TextView) hasViews.internalFindViewById(R.id.tv_content);
        ivPic = (ImageView) hasViews.internalFindViewById(R.id.ivPic);
        uploadProgress = (LinearLayout) hasViews.internalFindViewById(R.id.uploadProgress);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progress_bar_h);
        rlAddImage = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_add_image);
        ivDel = (ImageView) hasViews.internalFindViewById(R.id.ivDel);
        llContent = (LinearLayout) hasViews.internalFindViewById(R.id.ll_content);
        // Runs after all eight fields are set, because init sets up ivDel and uploadProgress.
        init();
    }
}
