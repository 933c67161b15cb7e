package com.dornevik.mars.business.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dornevik.mars.business.goodsDetails.Shop;
import com.dornevik.mars.business.search.ui.SearchActivity_;
import com.dornevik.mars.business.search.ui.SearchNavigationFragment_;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.account.SearchHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Search as the push handler opens it: hot keys from the server, a hot key opens the results screen and is kept in the
 * history; the category grid; the results screen lists the goods found, else the empty page's best sellers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SearchTest extends Shop {

    private static Activity openNavigation() {
        SearchNavigationFragment_.builder().build().showAsActivity();
        Intent host = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(host.getComponent().getClassName())
                    .asSubclass(Activity.class), host).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void hotKeyOpensResultsAndIsKeptInHistory() throws Exception {
        Activity nav = openNavigation();
        final View root = nav.getWindow().getDecorView();
        Idle.until(() -> Shop.text(root, "四件套") != null);

        Shop.tap(root, "四件套");
        Intent results = shadowOf(nav).getNextStartedActivity();
        assertEquals(SearchActivity_.class.getName(), results.getComponent().getClassName());
        assertEquals("四件套", results.getStringExtra("searchKey"));
        assertEquals("四件套", SearchHistory.getInstance(SearchHistory.TYPE_GOODS).getHistory().get(0).query);

        final View again = openNavigation().getWindow().getDecorView();
        // shown twice now: among the hot keys and in the history
        Idle.until(() -> java.util.Collections.frequency(Idle.texts(again), "四件套") == 2);
    }

    @Test
    public void resultsListFoundGoodsElseTheEmptyPage() throws Exception {
        Activity found = Robolectric.buildActivity(SearchActivity_.class,
                SearchActivity_.intent(RuntimeEnvironment.getApplication()).setKeyword("咖啡").get()).setup().get();
        final View root = found.getWindow().getDecorView();
        Idle.until(() -> Shop.text(root, "手冲咖啡滤杯套装") != null && Shop.text(root, "云南小粒咖啡豆") != null);
        assertEquals(null, Shop.text(root, "大米"));

        Activity none = Robolectric.buildActivity(SearchActivity_.class,
                SearchActivity_.intent(RuntimeEnvironment.getApplication()).setKeyword("无此商品").get()).setup().get();
        final View empty = none.getWindow().getDecorView();
        // nothing found: the empty page lists the best sellers instead
        Idle.until(() -> Shop.text(empty, "有机红富士苹果") != null);
        // the header above them opens nothing; a best seller opens its own goods page
        Shop.tap(empty, "Nothing found for");
        assertEquals(null, Idle.nextStarted(none));
        Shop.tap(empty, "有机红富士苹果");
        Intent goods = Idle.started(none);
        assertTrue(goods.toUri(0), goods.toUri(0).contains("2rt6y1u8io3p"));
    }

    @Test
    public void categoryGridShowsServerCategories() throws Exception {
        SearchHistory.getInstance(SearchHistory.TYPE_GOODS).addHistory("咖啡"); // the history section shown above the grid
        Activity nav = openNavigation();
        final View root = nav.getWindow().getDecorView();
        Idle.until(() -> Shop.text(root, "家居床品") != null && Shop.text(root, "家居床品").getHeight() > 0);
        Shop.tap(root, "家居床品");
        Intent results = shadowOf(nav).getNextStartedActivity();
        assertEquals(SearchActivity_.class.getName(), results.getComponent().getClassName());
        assertTrue(results.getStringExtra("searchCategory").contains("\"code\":102"));
        // the results screen searches the category's goods
        final View listed = Robolectric.buildActivity(SearchActivity_.class, results).setup().get().getWindow().getDecorView();
        Idle.until(() -> Shop.text(listed, "记忆棉枕头") != null && Shop.text(listed, "纯棉四件套") != null);
    }
}
