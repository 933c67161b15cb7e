/*
 * Hosts one BaseFragment, looked up in FragmentRegistry by the name in the "key_fragment" extra,
 * so many screens can share this activity. If the fragment has an open interceptor, that
 * interceptor becomes the login delegate and the fragment is shown only from onLoginSuccess;
 * otherwise it is shown at once. The fragment gets visibility hints on resume and pause, and
 * activity results for the current fragment are passed on.
 */
package com.dornevik.mars.medium.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.FragmentRegistry;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.youzan.mobile.immersionbar.ImmersionBar;

/**
 * 通用的 activity，多个界面可以重用一个 activity，内容以 fragment 的方式展示。
 * <p>
 * 如何使用 先实现 {@link BaseFragment } 然后将fragment 注册到 {@link FragmentRegistry} 中。
 */
public class GeneralActivity extends ToolbarActivity {

    /**
     * Stays null when the intent or the registered name is missing, which leaves the container
     * empty.
     */
    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common);
        Intent intent = getIntent();
        if (intent != null) {
            String fragmentName = intent.getStringExtra("key_fragment");
            // The toolbar is shown by default; false hides both the toolbar and its divider. Both
            // need the views that setContentView just found.
            boolean showToolBar = intent.getBooleanExtra("key_show_action_bar", true);
            if (!showToolBar) {
                hideToolbar();
                setDividerVisibility(View.GONE);
            }

            fragment = (BaseFragment) FragmentRegistry.remove(fragmentName);
            if (fragment != null) {
                // Set after super.onCreate, so BaseActivity's onEnter is not called for this
                // interceptor; its checkLogin first runs in onResume.
                if (fragment.getActivityOpenInterceptor() != null) { // if you need verify
                    setDelegate(fragment.getActivityOpenInterceptor());
                } else {
                    showFragment();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fragment != null && fragment.isAdded()) {
            fragment.onFragmentVisibleHint(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fragment != null && fragment.isAdded()) {
            fragment.onFragmentVisibleHint(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragmentCurrent = getSupportFragmentManager().findFragmentById(R.id.frag_container);
        // Forwards only request codes whose upper 16 bits are zero: 0x00000005 passes, 0x00010005
        // does not. The support FragmentActivity routes the high-bit codes to the requesting
        // fragment itself.
        if (fragmentCurrent != null && (requestCode & 0xffff0000) == 0) {
            fragmentCurrent.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showFragment() {
        android.support.v4.app
                .FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets this run from the login callback even after state has been
        // saved.
        transaction.replace(R.id.frag_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onLoginSuccess() {
        // If login succeeds but the fragment reports it cannot be shown, the activity closes
        // instead of staying empty.
        if (fragment != null && fragment.isAbleToShow()) {
            showFragment();
        } else {
            finish();
        }
    }

    @Override
    protected void setupStatusBar() {
        // The superclass sets a white, dark-font bar. This call re-initializes it with
        // fitsSystemWindows and keyboardEnable, so content sits below the status bar and adjusts
        // for the soft keyboard.
        super.setupStatusBar();
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }
}
