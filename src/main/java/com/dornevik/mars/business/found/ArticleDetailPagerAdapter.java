/*
 * Pages through article details by article id while reusing five prebuilt detail fragments, so
 * page position p always lands on fragment slot p % 5. When a page is created, instantiateItem
 * resolves the slot's fragment through FragmentPagerAdapter, records the article's position, loads
 * that article into it and binds the pager. getItem supplies the prebuilt fragment for a slot. The
 * Builder collects ids and passes its own list to the constructor.
 */
package com.dornevik.mars.business.found;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dornevik.mars.business.found.ui.ArticleDetailFragment;
import com.dornevik.mars.business.found.ui.ArticleDetailFragment_;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.view.verticalviewpager.DummyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleDetailPagerAdapter extends FragmentPagerAdapter {

    /**
     * Replaced by the caller's list in the constructor, which holds that list without copying it.
     */
    private List<Long> articleIds = new ArrayList<>();
    /**
     * Maps an article id to the position it was last instantiated at, and is written only by
     * instantiateItem.
     */
    private HashMap<Long, Integer> positionByArticleId = new HashMap<>();
    /**
     * Read by getPagerItem, which returns null for any id without an entry.
     */
    private HashMap<Long, PagerItem> pagerItems = new HashMap<>();
    private DummyViewPager pager;

    private List<ArticleDetailFragment> fragments = new ArrayList<>();

    public ArticleDetailPagerAdapter(FragmentManager fm, List<Long> articleIds, DummyViewPager pager) {
        super(fm);
        this.articleIds = articleIds;
        this.pager = pager;
        fragments = new ArrayList<>();
        positionByArticleId = new HashMap<>();
        // The pool size of 5 must match the modulus used in instantiateItem and getFragmentAt, or
        // slot lookups run past the list.
        for (int i = 0; i < 5; i++) {
            fragments.add(ArticleDetailFragment_.builder().build());
        }
    }

    @Override
    public Fragment getItem(int position) {
        return getFragmentAt(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int size = 5;
        int current = position % size;
        LogUtils.logDebug("TEST", "instartis item post index %s article id %s", position, articleIds.get(position));
        ArticleDetailFragment fragment;
        // The slot is passed instead of the position, so FragmentPagerAdapter looks up its cached
        // fragment by the slot's item id. For example, positions 2 and 7 both resolve to slot 2
        // and share one fragment, which is then reloaded below with the article at the real
        // position.
        fragment = (ArticleDetailFragment) super.instantiateItem(container, current);
        positionByArticleId.put(articleIds.get(position), position);
        fragment.loadArticle(articleIds.get(position));
        fragment.bindViewPager(pager);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    public ArticleDetailFragment getFragmentAt(int position) {
        int size = 5;
        // Example: position 12 gives slot 2, so the third prebuilt fragment is returned and bound
        // to the pager again.
        int current = position % size;
        ArticleDetailFragment fragment = fragments.get(current);
        fragment.bindViewPager(pager);
        return fragment;
    }

    @Override
    public int getCount() {
        return articleIds.size();
    }

    public long articleIdAt(int position) {
        // Out of range, the position itself comes back as the id. For example, position 7 with
        // five ids returns 7.
        if (position < articleIds.size()) {
            return articleIds.get(position);
        } else {
            return position;
        }
    }

    @Nullable
    public PagerItem getPagerItem(long articleId) {
        return pagerItems.get(articleId);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    public static class Builder {
        private final List<Long> articleIds = new ArrayList<>();
        private FragmentManager fragmentManager;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder addArticleId(long articleId) {
            articleIds.add(articleId);
            return this;
        }

        public ArticleDetailPagerAdapter build(DummyViewPager pager) {
            return new ArticleDetailPagerAdapter(fragmentManager, articleIds, pager);
        }
    }

    public static class PagerItem {
        public String alg;
    }
}
