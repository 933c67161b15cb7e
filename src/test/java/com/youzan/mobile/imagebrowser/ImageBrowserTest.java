package com.youzan.mobile.imagebrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.host.ServerRule;
import com.dornevik.mars.medium.Idle;
import com.youzan.mobile.remote.ZanRemote;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The full-screen image pager: its page counter follows the pages; a long press saves the shown picture to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowserTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    private static ImgBrowserVPActivity open(int index, String... urls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgBrowserVPActivity.class)
                .putExtra("urls", urls).putExtra("index", index);
        return Robolectric.buildActivity(ImgBrowserVPActivity.class, intent).setup().get();
    }

    private static String pageInfo(ImgBrowserVPActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_pageinfo)).getText().toString();
    }

    private static ImageView page(ViewPager pager, String url) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (url.equals(pager.getChildAt(i).getTag(R.integer.imgbrowser_url_tag))) {
                return (ImageView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shows " + url);
    }

    /** Long-presses the page showing this picture and taps the menu's save. */
    private static void save(ViewPager pager, String url) {
        page(pager, url).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.tvSave).performClick();
    }

    /** The files recorded in the gallery (MediaStore's images). */
    private static List<String> gallery() {
        // The inserts Robolectric records are what is checked, since the host's MediaStore refuses them.
        List<String> files = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements()) {
            if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(insert.getUri())) {
                files.add(insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
            }
        }
        return files;
    }

    @Test
    public void theCounterFollowsThePagesAndALongPressSavesTheShownPicture() throws Exception {
        String shown = "http://img.example/goods/300001.jpg";
        String neverLoaded = "http://img.example/goods/none.jpg";
        ImgBrowserVPActivity activity = open(0, shown, "http://img.example/goods/300002.jpg", neverLoaded);
        assertEquals("1/3", pageInfo(activity));
        ViewPager pager = activity.findViewById(R.id.vp);
        Idle.until(() -> page(pager, shown).getDrawable() != null);

        save(pager, shown);
        Idle.until(() -> gallery().size() == 1);
        File saved = new File(gallery().get(0));
        try (Response picture = ZanRemote.getHttpClient().newCall(new Request.Builder().url(shown).build()).execute()) {
            assertArrayEquals(picture.body().bytes(), Files.readAllBytes(saved.toPath()));
        }
        assertTrue(saved.getName().endsWith(".jpg"));

        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("3/3", pageInfo(activity));
        save(pager, neverLoaded);
        String failed = activity.getString(R.string.imgbrowser_save_img_failed);
        Idle.until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, gallery().size());
    }

    @Test
    public void aStartIndexOrNoImagesShowInTheCounter() {
        assertEquals("2/3", pageInfo(open(1, "https://img.example/a.jpg", "https://img.example/b.jpg",
                "https://img.example/c.jpg")));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.imgbrowser_no_data), pageInfo(open(0)));
    }
}
