/*
 * Subclass that inflates the content layout, looks up the views ArticleContentFragment uses, and
 * clears them again when the view is destroyed, through the AndroidAnnotations notifier mechanism.
 * onCreate registers this fragment as the listener, onCreateView inflates, onViewCreated fires the
 * notifier, and onViewChanged binds the fields and calls init, so an article supplied earlier gets
 * rendered.
 */
package com.dornevik.mars.business.found.ui;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Keep
public final class ArticleContentFragment_
        extends ArticleContentFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static replaceNotifier makes this instance's notifier current, so the registration
        // inside init_ lands on it; the previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups made then yield null views.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout unattached only when the base class supplies no view; the container
        // attaches it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_article_content, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After these resets, setArticle stores an article without rendering it until the views
        // are bound again.
        contentView_ = null;
        mArticleTitle = null;
        mDate = null;
        mReadNum = null;
        mContentContainer = null;
        llIntroduction = null;
        tvIntroduction = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ArticleContentFragmentBuilder_ builder() {
        return new ArticleContentFragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mArticleTitle = (TextView) hasViews.internalFindViewById(R.id.article_title);
        mDate = (TextView) hasViews.internalFindViewById(R.id.date);
        mReadNum = (TextView) hasViews.internalFindViewById(R.id.read_num);
        mContentContainer = (LinearLayout) hasViews.internalFindViewById(R.id.content_container);
        llIntroduction = (LinearLayout) hasViews.internalFindViewById(R.id.ll_introduction);
        tvIntroduction = (TextView) hasViews.internalFindViewById(R.id.tv_introduction);
        // Runs after every field is assigned, because render uses them without null checks.
        init();
    }

    public static class ArticleContentFragmentBuilder_ extends FragmentBuilder {
        @Override
        public ArticleContentFragment build() {
            ArticleContentFragment_ fragment_ = new ArticleContentFragment_();
            // The builder's argument bundle becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
