package com.youzan.mobile.imagebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The full-screen image pager: its page counter follows the pages; a long press offers to save the image. */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowserTest {

    private static ImgBrowserVPActivity open(int index, String... urls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgBrowserVPActivity.class)
                .putExtra("urls", urls).putExtra("index", index);
        return Robolectric.buildActivity(ImgBrowserVPActivity.class, intent).setup().get();
    }

    private static String pageInfo(ImgBrowserVPActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_pageinfo)).getText().toString();
    }

    @Test
    public void theCounterFollowsThePagesAndALongPressOffersToSave() {
        ImgBrowserVPActivity activity = open(0, "https://img.example/a.jpg", "https://img.example/b.jpg",
                "https://img.example/c.jpg");
        assertEquals("1/3", pageInfo(activity));

        ViewPager pager = activity.findViewById(R.id.vp);
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("3/3", pageInfo(activity));

        pager.getChildAt(pager.getChildCount() - 1).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertTrue(menu.getContentView().findViewById(R.id.tvSave).isShown());
    }

    @Test
    public void aStartIndexOrNoImagesShowInTheCounter() {
        assertEquals("2/3", pageInfo(open(1, "https://img.example/a.jpg", "https://img.example/b.jpg",
                "https://img.example/c.jpg")));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.imgbrowser_no_data), pageInfo(open(0)));
    }
}
