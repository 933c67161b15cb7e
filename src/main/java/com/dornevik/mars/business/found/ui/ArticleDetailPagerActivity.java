/*
 * Hosts article detail pages in a ViewPager that is disabled at setup and whose adapter is seeded
 * with one article id. setupViewPager builds that adapter and gives the fragment at position 0 the
 * origin banner id, md params and extra params. Each page selected afterwards is told it is
 * visible. When the activity is destroyed, the shared article detail cache is cleared.
 */
package com.dornevik.mars.business.found.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.business.found.ArticleDetailCache;
import com.dornevik.mars.business.found.ArticleDetailPagerAdapter;
import com.dornevik.mars.medium.base.activity.BaseActivity;
import com.dornevik.mars.medium.view.verticalviewpager.DummyViewPager;
import com.youzan.mobile.immersionbar.StatusBarStyler;

import java.util.HashMap;

public class ArticleDetailPagerActivity extends BaseActivity {
    long articleId;
    String preBannerId;
    String mdParams;
    HashMap<String, String> params;
    DummyViewPager viewPager;
    ArticleDetailPagerAdapter pagerAdapter;

    void setupViewPager() {
        // Whether this blocks swiping depends on DummyViewPager's own handling of the enabled
        // flag.
        viewPager.setEnabled(false);
        pagerAdapter = new ArticleDetailPagerAdapter.Builder(getSupportFragmentManager())
                .addArticleId(articleId)
                .build(viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageSelected(int position) {
                // The null check skips positions for which the adapter returns no fragment.
                ArticleDetailFragment fragment = pagerAdapter.getFragmentAt(position);
                if (fragment != null) {
                    fragment.onFragmentVisibleHint(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // Only the first page receives the banner, md and extra params. Pages reached later get
        // none of them from this method.
        ArticleDetailFragment fragment = pagerAdapter.getFragmentAt(0);
        if (fragment != null) {
            fragment.setOriginBannerId(preBannerId);
            fragment.setMdParams(mdParams);
            fragment.setExtraParams(params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cache is a singleton, so without this call cached article details would outlive the
        // pager.
        ArticleDetailCache.getInstance().clear();
        // This only requests a collection, and the VM may ignore it.
        System.gc();
    }

    @Override
    public void setupStatusBar() {
        StatusBarStyler.with(this)
                .statusBarColor(R.color.white)
                .darkFont(true).apply();
    }
}
