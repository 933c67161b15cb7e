/*
 * Adds a Toolbar-based action bar to BaseActivity. When a layout resource is set, it finds
 * toolbar_actionbar, installs it as the support action bar, clears the title and subtitle, and
 * makes both the back icon and the toolbar body call onBackPressed. Layouts used through
 * setContentView(int) must contain that toolbar id or a RuntimeException is thrown; the divider
 * line is optional.
 */
package com.dornevik.mars.medium.base.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.youzan.mobile.immersionbar.ImmersionBar;

/**
 * 统一的界面 Toolbar，设置界面名称
 */
public class ToolbarActivity extends BaseActivity {

    private Toolbar toolbar;
    private View divider;

    @Override
    public void setContentView(int layoutResID) {
        // Only the int overload is overridden; setContentView(View) does no toolbar setup and
        // leaves toolbar null.
        super.setContentView(layoutResID);
        // Must follow super.setContentView, because the toolbar and divider only exist once the
        // layout is inflated.
        initToolbar();

        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        // Goes through the setTitle override below, which now finds the support action bar.
        setTitle("");
        toolbar.setSubtitle("");
        // set listener on nav back button
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.setTitleTextColor(ResourceUtil.getColor(R.color.font_toolbar_title));

        // clicking the toolbar also goes back
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void hideToolbar() {
        // Does nothing when called before a layout has been set.
        if (null != toolbar) {
            toolbar.setVisibility(View.GONE);
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        divider = findViewById(R.id.line);

        if (toolbar == null) {
            // Fails fast so a layout without the toolbar is found at once.
            throw new RuntimeException("No found toolbar res id " + "toolbar_actionbar");
        }

        setSupportActionBar(toolbar);
    }

    public void setDividerVisibility(int visibility) {
        if (divider != null) {
            divider.setVisibility(visibility);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Before a toolbar is installed, the title falls back to the plain Activity title.
        if (null != getSupportActionBar()) {
            getSupportActionBar().setTitle(title);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    protected void setupStatusBar() {
        // Re-initializes after the superclass style with fitsSystemWindows and keyboardEnable
        // added.
        super.setupStatusBar();
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }
}
