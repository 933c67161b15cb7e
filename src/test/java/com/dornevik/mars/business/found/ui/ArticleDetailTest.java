package com.dornevik.mars.business.found.ui;

import static com.dornevik.mars.business.found.ContentHost.next;
import static com.dornevik.mars.business.found.ContentHost.screen;
import static com.dornevik.mars.business.found.ContentHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.dornevik.mars.R;
import com.dornevik.mars.business.found.ContentHost;
import com.dornevik.mars.medium.util.UrlRouter;
import com.dornevik.mars.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Article detail opened by URL routing: paragraphs, comments, recommendations, goods dialog. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    private static StandInServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = ContentHost.server();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** Lets the calls still in flight answer inside this test; signs out. */
    @org.junit.After
    public void drain() throws Exception {
        ContentHost.end();
    }

    @Test
    public void routedArticleShowsContentCommentsRecommendationsAndGoods() throws Exception {
        assertTrue(UrlRouter.openUrl("https://h5.example/article?article_id=7001&to_native=true",
                RuntimeEnvironment.getApplication()));
        final Activity activity = next(null);
        assertTrue(activity instanceof ArticleDetailActivity_);
        final ViewGroup comments = activity.findViewById(R.id.comments_container);
        final ViewGroup recommend = activity.findViewById(R.id.recommend_container);
        waitFor(() -> screen(activity).contains("研磨度、水温和注水节奏") && comments.getChildCount() > 0
                && recommend.getChildCount() > 0);
        String text = screen(activity);
        assertTrue(text, text.contains("新手手冲的三个要点"));
        assertTrue(text, text.contains("咖啡师阿木"));
        assertEquals(2, comments.getChildCount());

        activity.findViewById(R.id.tv_buy).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
