package com.dornevik.mars.business.mscommit;

import static com.dornevik.mars.business.found.ContentHost.next;
import static com.dornevik.mars.business.found.ContentHost.screen;
import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dornevik.mars.R;
import com.dornevik.mars.business.found.ContentHost;
import com.dornevik.mars.medium.browser.jsbridge.subscriber.GotoNativeSubscriber;
import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.method.JsMethodCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reviews opened by the web page's gotoNative: order list, write a review, its detail and edit window. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest extends ContentHost {

    /** What the web page asks for, opened from a page of the app. */
    private static Activity goTo(String params) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new GotoNativeSubscriber().handle(new WebView(page), new JsMethodCompat("gotoNative", params, null), null);
        return next(page);
    }

    @Test
    public void listWriteAndViewReviews() throws Exception {
        ContentHost.login();
        final Activity list = goTo("{\"page\":\"multi-sku-comment-list\",\"order_no\":\"E20240501001\",\"kdt_id\":50003}");
        until(() -> screen(list).contains("查看评价") && screen(list).contains("去评价"));

        final Activity write = goTo("{\"page\":\"create-comment\",\"order_no\":\"E20240612002\",\"goods_id\":300002,"
                + "\"kdt_id\":50001,\"goods_image\":\"https://img.example/goods/300002.jpg\"}");
        until(() -> screen(write).contains("质量很好"));
        ((EditText) write.findViewById(R.id.etInput)).setText("米很香");
        write.findViewById(R.id.tvRight).performClick();
        until(write::isFinishing);

        final Activity detail = goTo("{\"page\":\"view-comment\",\"order_no\":\"E20240612002\",\"goods_id\":300002}");
        until(() -> screen(detail).contains("米很香"));
        assertTrue(screen(detail).contains("非常满意"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvEdit).getVisibility());

        final Activity old = goTo("{\"page\":\"view-comment\",\"order_no\":\"E20240501001\",\"goods_id\":300005}");
        until(() -> screen(old).contains("苹果很甜"));
        assertEquals("older than 15 days", View.GONE, old.findViewById(R.id.tvEdit).getVisibility());
    }
}
