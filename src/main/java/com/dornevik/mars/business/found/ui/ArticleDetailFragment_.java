/*
 * Fragment subclass that inflates the article detail layout, looks up the views
 * ArticleDetailFragment uses, and clears them when the view is destroyed. onCreate registers this
 * instance for view-change callbacks and enables the options menu. onViewCreated fires the
 * notifier, and onViewChanged binds every field, wires the all-comments button and then starts
 * fetchArticleDetail. Because that fetch sits in onViewChanged, it runs again each time the view
 * is recreated.
 */
package com.dornevik.mars.business.found.ui;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.found.view.KOLHeaderTopView;
import com.dornevik.mars.business.found.view.KOLHeaderView;
import com.dornevik.mars.business.found.view.UserOperationPanel;
import com.dornevik.mars.medium.view.SuperSwipeRefreshLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticleDetailFragment_
        extends ArticleDetailFragment
        implements HasViews, OnViewChangedListener {

    private View contentView;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier must come before init so the listener registers on this instance's
        // notifier; restoring it afterwards makes the previous one current again.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before onCreateView or after onDestroyView yield null.
        if (contentView == null) {
            return null;
        }
        return (T) contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated unattached only when the base class returns no view of its own.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.frag_article_detail, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Fields are nulled after super.onDestroyView, so base-class teardown can still use them;
        // code that reads them later sees null until the next onViewChanged.
        super.onDestroyView();
        contentView = null;
        rootLayout = null;
        headerTopView = null;
        commentSection = null;
        recommendSection = null;
        recommendContainer = null;
        commentContainer = null;
        containerView = null;
        backgroundImage = null;
        operationPanel = null;
        scrollView = null;
        kolHeaderView = null;
        swipeRefreshLayout = null;
        allCommentsView = null;
        textView = null;
        progressContainer = null;
        settingButton = null;
        backButton = null;
        headerLayout = null;
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Without this, the framework never calls onCreateOptionsMenu below.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated lets the base class's own view setup run before the
        // fields are bound.
        viewChangedNotifier.notifyViewChanged(this);

    }

    public static ArticleDetailFragmentBuilder_ builder() {
        return new ArticleDetailFragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the type the base class declares, so a layout view of a different
        // widget type under that id fails here with ClassCastException.
        rootLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.page_root_view);
        headerTopView = (KOLHeaderTopView) hasViews.internalFindViewById(R.id.kol_flow_header_view);
        commentSection = (LinearLayout) hasViews.internalFindViewById(R.id.comments_container_layout);
        recommendSection = (LinearLayout) hasViews.internalFindViewById(R.id.recommend_container_layout);
        recommendContainer = (LinearLayout) hasViews.internalFindViewById(R.id.recommend_container);
        commentContainer = (LinearLayout) hasViews.internalFindViewById(R.id.comments_container);
        containerView = (ViewGroup) hasViews.internalFindViewById(R.id.bottom_layout);
        backgroundImage = (ImageView) hasViews.internalFindViewById(R.id.iv_head);
        operationPanel = (UserOperationPanel) hasViews.internalFindViewById(R.id.user_operation_flow_panel);
        scrollView = (NestedScrollView) hasViews.internalFindViewById(R.id.main_layout);
        kolHeaderView = (KOLHeaderView) hasViews.internalFindViewById(R.id.kol_sticky_header_view);
        swipeRefreshLayout = (SuperSwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_layout);
        allCommentsView = (TextView) hasViews.internalFindViewById(R.id.btn_all_comments);
        textView = (TextView) hasViews.internalFindViewById(R.id.title_comments);
        progressContainer = (FrameLayout) hasViews.internalFindViewById(R.id.mask_layout);
        settingButton = (ImageView) hasViews.internalFindViewById(R.id.iv_setting);
        backButton = (ImageView) hasViews.internalFindViewById(R.id.iv_back);
        headerLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_toolbar);
        // The null check skips the click wiring when the layout has no such view.
        if (allCommentsView != null) {
            allCommentsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAllComments();
                }
            });
        }
        // Runs last, after every view field is assigned and the click listener is wired, so any
        // view access during the fetch finds the fields set.
        fetchArticleDetail();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the menu_indicator items to the fragment's menu before the base class handles it.
        inflater.inflate(R.menu.menu_indicator, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public static class ArticleDetailFragmentBuilder_ extends FragmentBuilder {

        @Override
        public ArticleDetailFragment build() {
            ArticleDetailFragment_ fragment_ = new ArticleDetailFragment_();
            // The builder's args become the fragment's arguments bundle.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
