package com.dornevik.mars.business.found.ui;

import static com.dornevik.mars.business.found.ContentHost.next;
import static com.dornevik.mars.business.found.ContentHost.screen;
import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dornevik.mars.R;
import com.dornevik.mars.business.found.ContentHost;
import com.dornevik.mars.business.share.ContentShareDialog;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.util.UrlRouter;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Article detail opened by URL routing: paragraphs, comments, recommendations, goods dialog. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest extends ContentHost {

    @Test
    public void routedArticleShowsContentCommentsRecommendationsAndGoods() throws Exception {
        assertTrue(UrlRouter.openUrl("https://h5.example/article?article_id=7001&to_native=true",
                RuntimeEnvironment.getApplication()));
        final Activity activity = next(null);
        assertTrue(activity instanceof ArticleDetailActivity_);
        final ViewGroup comments = activity.findViewById(R.id.comments_container);
        final ViewGroup recommend = activity.findViewById(R.id.recommend_container);
        until(() -> screen(activity).contains("研磨度、水温和注水节奏") && comments.getChildCount() > 0
                && recommend.getChildCount() > 0);
        String text = screen(activity);
        assertTrue(text, text.contains("新手手冲的三个要点"));
        assertTrue(text, text.contains("咖啡师阿木"));
        assertEquals(2, comments.getChildCount());

        activity.findViewById(R.id.tv_buy).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The settings popup shows the article's collect state, collects it on the server, and shares. */
    @Test
    public void settingsPopupCollectsAndShares() throws Exception {
        ContentHost.login();
        assertTrue(UrlRouter.openUrl("https://h5.example/article?article_id=7002&to_native=true",
                RuntimeEnvironment.getApplication()));
        final Activity activity = next(null);
        until(() -> screen(activity).contains("冷萃咖啡在家做"));

        activity.findViewById(R.id.iv_setting).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View collect = popup.getContentView().findViewById(R.id.ll_collection);
        assertEquals(R.drawable.icon_found_collection, shadowOf(collect.getBackground()).getCreatedFromResId());
        collect.performClick();
        until(() -> activity.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.state().requests().stream().anyMatch(l -> l.contains("spotlight.collect/1.0.0/update")));

        activity.findViewById(R.id.iv_setting).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(R.drawable.icon_found_collection_ok,
                shadowOf(popup.getContentView().findViewById(R.id.ll_collection).getBackground()).getCreatedFromResId());
        popup.getContentView().findViewById(R.id.ll_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ContentShareDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** An article that fails to load is covered by one retry view, so a retry uncovers the page. */
    @Test
    public void failedArticleShowsOneRetryView() throws Exception {
        assertTrue(UrlRouter.openUrl("https://h5.example/article?article_id=7999&to_native=true",
                RuntimeEnvironment.getApplication()));
        final Activity activity = next(null);
        final String retry = activity.getString(R.string.retry);
        until(() -> Idle.texts(activity.getWindow().getDecorView()).contains(retry));
        Idle.settle();
        assertEquals(1, Collections.frequency(Idle.texts(activity.getWindow().getDecorView()), retry));
    }
}
