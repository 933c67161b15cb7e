package com.dornevik.mars.business.found;

import static com.dornevik.mars.business.found.ContentHost.host;
import static com.dornevik.mars.business.found.ContentHost.screen;
import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.dornevik.mars.R;
import com.dornevik.mars.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The discover screen: server tabs, each a timeline page with the banner and article/KOL rows. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest extends ContentHost {

    @Test
    public void tabsFromTheServerAndTheFirstTimelinePage() throws Exception {
        final Activity activity = host(new FoundTwoFragment());
        final ViewPager pager = activity.findViewById(R.id.view_pager);
        until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        until(() -> screen(activity).contains("挑苹果的小窍门"));
        String text = screen(activity);
        assertTrue(text, text.contains("咖啡师阿木"));
        assertTrue(text, text.contains("七月咖啡节"));
        assertEquals(0, pager.getCurrentItem());
        // the banner header is set to the screen's width
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
                activity.findViewById(R.id.banner).getLayoutParams().width);
    }

    /** The first tab's feed: pushing up loads page 2 from the server, pulling down reloads page 1. */
    @Test
    public void loadMoreBringsPageTwoAndRefreshReloads() throws Exception {
        FoundTwoFragment host = new FoundTwoFragment();
        host(host);
        until(() -> firstTab(host) != null && firstTab(host).recyclerView.getAdapter().getItemCount() > 1);
        final FoundFragment feed = firstTab(host);
        until(() -> titles(feed).contains("挑苹果的小窍门"));
        assertTrue(titles(feed), !titles(feed).contains("新手手冲的三个要点"));
        int firstPage = titles(feed).split("\\|").length;

        feed.refreshLayout.setLoadMore(true);
        until(() -> titles(feed).contains("新手手冲的三个要点"));
        assertTrue(titles(feed), titles(feed).startsWith("挑苹果的小窍门|"));
        assertTrue(last(server, "headline/1.0.0/list").contains("page=2"));

        feed.refreshLayout.setRefreshing(true);
        until(() -> !feed.refreshLayout.isRefreshing());
        assertEquals(firstPage, titles(feed).split("\\|").length);
        assertTrue(titles(feed), !titles(feed).contains("新手手冲的三个要点"));
        assertTrue(last(server, "headline/1.0.0/list").contains("page=1"));
    }

    private static FoundFragment firstTab(FoundTwoFragment host) {
        for (android.support.v4.app.Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof FoundFragment && ((FoundFragment) f).position == 0 && ((FoundFragment) f).recyclerView != null) {
                return (FoundFragment) f;
            }
        }
        return null;
    }

    private static String titles(FoundFragment feed) {
        StringBuilder sb = new StringBuilder();
        for (com.dornevik.mars.business.found.entity.ArticleTimelineEntity e
                : ((ArticleTimelineAdapter) feed.recyclerView.getAdapter()).getItems()) {
            sb.append(e.articleItemEntity != null ? e.articleItemEntity.title : "kol").append('|');
        }
        return sb.toString();
    }

    static String last(StandInServer server, String path) {
        String found = "";
        for (String line : server.state().requests()) {
            if (line.contains(path)) {
                found = line;
            }
        }
        return found;
    }
}
