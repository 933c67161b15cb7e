package com.youzan.share;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dornevik.mars.R;
import com.dornevik.mars.host.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The share picture download: the caller always hears back, with the default thumb when no picture came. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    private final String[] path = {"unset"};
    private final Bitmap[] bitmap = new Bitmap[1];
    private final CountDownLatch saved = new CountDownLatch(1);

    private void download(String url) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageCache.downloadImage(activity, null, url, 32, 80, 80, R.drawable.app_icon, new ImageSaveCallback() {
            @Override
            public void onBitmapSaved(Bitmap b, String p) {
                bitmap[0] = b;
                path[0] = p;
                saved.countDown();
            }
        });
        assertTrue("the callback ran", saved.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void anUnreachableHostStillCallsBackWithTheDefaultThumb() throws Exception {
        download("http://127.0.0.1:1/goods.jpg");
        assertNotNull(bitmap[0]);
        assertNull(path[0]);
    }

    @Test
    public void anErrorStatusIsNotSavedAsThePicture() throws Exception {
        download(server.get().baseUrl() + "/no/such/goods.jpg");
        assertNull(path[0]);
    }
}
