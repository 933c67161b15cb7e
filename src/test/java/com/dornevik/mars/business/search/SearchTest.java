package com.dornevik.mars.business.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dornevik.mars.business.goodsDetails.Shop;
import com.dornevik.mars.business.search.ui.SearchActivity_;
import com.dornevik.mars.business.search.ui.SearchNavigationFragment_;
import com.dornevik.mars.medium.account.SearchHistory;
import com.dornevik.mars.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Search as the push handler opens it: hot keys from the server, a hot key opens the results screen and is kept in the history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SearchTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        Shop.server = server;
        System.setProperty("mars.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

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
        Shop.until(() -> Shop.text(root, "四件套") != null);

        Shop.tap(root, "四件套");
        Intent results = shadowOf(nav).getNextStartedActivity();
        assertEquals(SearchActivity_.class.getName(), results.getComponent().getClassName());
        assertEquals("四件套", results.getStringExtra("searchKey"));
        assertEquals("四件套", SearchHistory.getInstance(SearchHistory.TYPE_GOODS).getHistory().get(0).query);

        final View again = openNavigation().getWindow().getDecorView();
        // shown twice now: among the hot keys and in the history
        Shop.until(() -> java.util.Collections.frequency(Shop.texts(again), "四件套") == 2);
    }
}
