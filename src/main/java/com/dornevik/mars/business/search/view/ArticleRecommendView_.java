/*
 * Fills in ArticleRecommendView by inflating item_article_recommend into itself, looking up the
 * five child views into the parent's fields and then running the parent's init. Each constructor
 * registers the instance on its own OnViewChangedNotifier. onFinishInflate inflates once and fires
 * that notifier, which calls onViewChanged.
 */
package com.dornevik.mars.business.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticleRecommendView_ extends ArticleRecommendView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ArticleRecommendView_(Context context) {
        super(context);
        init_();
    }

    public ArticleRecommendView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ArticleRecommendView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * A view made in code gets no onFinishInflate from a LayoutInflater, so build calls it
     * directly and returns a card whose fields are set and ready for bind. The other two build
     * overloads do the same with attributes and a default style.
     */
    public static ArticleRecommendView build(Context context) {
        ArticleRecommendView_ instance = new ArticleRecommendView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second call from adding the layout again and repeating the lookups.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_article_recommend, this);
            onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this instance's own notifier is
        // swapped in for that one call. The previous notifier is then restored for any outer code
        // using it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ArticleRecommendView build(Context context, AttributeSet attrs) {
        ArticleRecommendView_ instance = new ArticleRecommendView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ArticleRecommendView build(Context context, AttributeSet attrs, int defStyle) {
        ArticleRecommendView_ instance = new ArticleRecommendView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mCover = (ImageView) hasViews.internalFindViewById(R.id.cover);
        mTitle = (TextView) hasViews.internalFindViewById(R.id.title);
        mReadNum = (TextView) hasViews.internalFindViewById(R.id.tvViewCount);
        tvUserName = (TextView) hasViews.internalFindViewById(R.id.tvUserName);
        ivUserPic = (ImageView) hasViews.internalFindViewById(R.id.ivUserPic);
        // init resizes mCover, so it must follow the lookups above.
        init();
    }
}
