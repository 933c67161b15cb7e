/*
 * Base screen for the comment pages. It inflates a shared title-bar layout, then asks the subclass
 * for a content view and places it below the view vLine. onCreate finishes the layout setup before
 * calling setupContent, so views made in createContentView already exist when setupContent runs.
 * The back icon is the only view wired to the shared click handler.
 */
package com.dornevik.mars.business.mscommit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.activity.BaseActivity;
import com.youzan.mobile.immersionbar.ImmersionBar;

/**
 * 评价页面基类：提供标题栏，并把子类的内容视图放在分隔线下方
 */
public abstract class BaseCommitActivity extends BaseActivity implements View.OnClickListener{

    protected RelativeLayout rootLayout;
    protected TextView rightText;
    protected TextView titleText;
    protected ImageView backIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commit_base_activity);

        initLayout();
        setupContent();
    }

    /**
     * Order matters: the fields must be found before the content is added into rootLayout, and
     * backIcon must be found before its listener is bound.
     */
    private void initLayout() {
        findViews();
        addContentView();
        bindClickListeners();
    }

    private void findViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rlRoot);
        rightText = (TextView) findViewById(R.id.tvRight);
        titleText = (TextView) findViewById(R.id.tvTitle);
        backIcon = (ImageView) findViewById(R.id.ivBack);
    }

    private void bindClickListeners() {
        backIcon.setOnClickListener(this);
    }

    private void addContentView() {
        View view = createContentView();
        // A subclass may return null to show only the title bar.
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        RelativeLayout.LayoutParams params;
        // Existing RelativeLayout params are reused and gain the BELOW rule; any other or missing
        // params are replaced with MATCH_PARENT in both directions.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            params = ((RelativeLayout.LayoutParams)layoutParams);
        } else {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.addRule(RelativeLayout.BELOW, R.id.vLine);
        rootLayout.addView(view, params);
    }

    protected void setPageTitle(String title) {
        titleText.setText(title);
    }

    protected abstract View createContentView();

    protected abstract void setupContent();

    /**
     * Subclasses that override onClick for their own views must call super to keep the back icon
     * working.
     */
    @Override
    public void onClick(View v) {
        if (v == backIcon) {
            onBackPressed();
        }
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        // White status bar with dark icons. fitsSystemWindows keeps content from drawing under it,
        // and keyboardEnable lets the bar library adjust for the soft keyboard.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }
}
