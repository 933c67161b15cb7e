/*
 * A subclass of KOLEmptyView that inflates R.layout.kol_empty_view into itself and binds the seven
 * view fields by id. Binding happens in onViewChanged, which then calls init, so stored setter
 * values and the first recommendation load are applied only after every field is assigned. Each
 * constructor registers the instance on its own notifier. The first onFinishInflate inflates the
 * layout and fires that notifier. The build methods construct the view and call onFinishInflate,
 * which code-created views otherwise never receive.
 */
package com.dornevik.mars.business.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KOLEmptyView_
    extends KOLEmptyView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation, binding and the init call to a single run, even if onFinishInflate is
     * called again.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Belongs to this instance and holds only the listener registered in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public KOLEmptyView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public KOLEmptyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public KOLEmptyView_(Context context) {
        super(context);
        init_();
    }

    public static KOLEmptyView build(Context context) {
        KOLEmptyView_ instance = new KOLEmptyView_(context);
        // Without this call, a view built in code would have unbound fields, and init would never
        // run.
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children to this view so that the lookups in onViewChanged
            // find them.
            inflate(getContext(), R.layout.kol_empty_view, this);
            // Calls onViewChanged, which binds the fields and runs init, so it must come after
            // inflate.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier hands back the displaced notifier, so registration goes to this
        // instance's notifier and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a mismatched id type fails where the result is cast.
        return ((T) findViewById(id));
    }

    public static KOLEmptyView build(Context context, AttributeSet attrs) {
        KOLEmptyView_ instance = new KOLEmptyView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static KOLEmptyView build(Context context, AttributeSet attrs, int defStyleAttr) {
        KOLEmptyView_ instance = new KOLEmptyView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks that id, and init would then fail on the
        // first use.
        mSubTitle = ((TextView) hasViews.internalFindViewById(R.id.sub_title));
        mTitle = ((TextView) hasViews.internalFindViewById(R.id.title));
        mBtnGoTo = ((TextView) hasViews.internalFindViewById(R.id.btn_go_to));
        mRecommendContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.recommend_container));
        mTitleRecommend = ((TextView) hasViews.internalFindViewById(R.id.title_recommend));
        mKolTitleLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.title_layout));
        mImageEmpty = ((ImageView) hasViews.internalFindViewById(R.id.image_empty));
        // Called last, because init reads every field bound above.
        init();
    }

}
