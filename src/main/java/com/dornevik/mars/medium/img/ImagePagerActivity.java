/*
 * Shows a full-screen image pager. showPagerFragment hides the toolbar and divider, builds an
 * ImagePagerFragment from the activity's fields, and puts it into frag_container in place of
 * whatever was there. Activity results then go on to that fragment, and the status bar is made
 * transparent with light text.
 */
package com.dornevik.mars.medium.img;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.activity.GeneralActivity;
import com.youzan.mobile.immersionbar.ImmersionBar;

public class ImagePagerActivity extends GeneralActivity {

    /**
     * The fields below are read only by showPagerFragment, so they need their values before it is
     * called.
     */
    String imageUrl;

    String largeUrl;

    String thumbnailUrl;

    String title;

    String subtitle;

    int position;

    void showPagerFragment() {

        initViews();

        ImagePagerFragment imagePagerFragment = ImagePagerFragment_.builder()
                .withImageUrl(imageUrl)
                .withImageList(thumbnailUrl)
                .withCommit(largeUrl)
                .withCommitId(title)
                .withFrom(subtitle)
                .withPosition(position).build();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved, where commit would throw. The change can then be lost if the activity is
        // recreated.
        transaction.replace(R.id.frag_container, imagePagerFragment).commitAllowingStateLoss();
    }

    /**
     * The pager shows its own back button, so the toolbar and its divider are hidden.
     */
    void initViews() {
        hideToolbar();
        setDividerVisibility(android.view.View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the fragment in frag_container, which exists only after
        // showPagerFragment has run.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frag_container);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setupStatusBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.transparent)
            .statusBarDarkFont(false)
            .init();
    }
}
