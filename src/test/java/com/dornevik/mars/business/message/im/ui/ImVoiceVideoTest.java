package com.dornevik.mars.business.message.im.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.business.message.ImHost;
import com.dornevik.mars.medium.Idle;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buyer's chat: a held voice recording, an album video (no 小视频 item for a buyer) and a camera photo are uploaded and sent. */
public class ImVoiceVideoTest extends BuyerChat {

    @Test
    public void heldVoiceIsUploadedAndSentWithItsDuration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View root = openShop();
        String conversationId = conversationId();

        root.findViewById(com.youzan.mobile.zanim.R.id.btn_voice_toggle).performClick();
        View hold = root.findViewById(com.youzan.mobile.zanim.R.id.btn_hold_to_talk);
        assertEquals(View.VISIBLE, hold.getVisibility());
        // 2 s of AMR-NB frames (100 x 20 ms)
        pressAndRecord(app, hold, 100);
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        touch(hold, MotionEvent.ACTION_UP);

        assertTrue(Idle.until(() -> {
            JsonObject last = last(conversationId);
            Uri content = Uri.parse(last.get("content").getAsString());
            return "voice".equals(last.get("msg_type").getAsString()) && "media.example".equals(content.getHost())
                    && content.getPath().endsWith(".amr") && "duration=2.000".equals(content.getFragment());
        }));
        // the own voice bubble shows the recorded length
        assertTrue(Idle.until(() -> ImHost.texts(root).contains("2\"")));
    }

    @Test
    public void voiceHeldToTheLimitIsSentAndItsOverlayCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View root = openShop();
        String conversationId = conversationId();

        root.findViewById(com.youzan.mobile.zanim.R.id.btn_voice_toggle).performClick();
        View hold = root.findViewById(com.youzan.mobile.zanim.R.id.btn_hold_to_talk);
        // 60 s of AMR-NB frames (3000 x 20 ms)
        pressAndRecord(app, hold, 3000);
        ShadowLooper.idleMainLooper(60100, TimeUnit.MILLISECONDS);
        touch(hold, MotionEvent.ACTION_UP);

        assertTrue(Idle.until(() -> "voice".equals(last(conversationId).get("msg_type").getAsString())));
        // the limit ends the recording: the button is released and the talk overlay is gone
        assertFalse(hold.isSelected());
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        assertTrue(windows.stream().noneMatch(w -> w.findViewById(com.youzan.mobile.zanim.R.id.talk_view_normal) != null));
    }

    @Test
    public void videoPickedFromAlbumIsUploadedWithItsCoverAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        View root = openShop();
        String conversationId = conversationId();

        tool(root, "相册");
        assertTrue(ImHost.find(root, "小视频") == null && ImHost.find(root, "转接") == null && ImHost.find(root, "快捷回复") == null);

        // a 3.5 s MP4 whose first frame is 80x60
        File video = writeMp4(app, "clip.mp4");
        Bitmap frame = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(app, FileProvider.getUriForFile(app, app.getPackageName() + ".zanim.fileprovider", video), 1, frame);
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, frame);
        pick(video.getAbsolutePath(), "video/mp4", video.length(), 3500);

        assertTrue(Idle.until(() -> {
            JsonObject last = last(conversationId);
            if (!"video".equals(last.get("msg_type").getAsString())) {
                return false;
            }
            JsonObject media = new JsonParser().parse(last.get("content").getAsString()).getAsJsonObject();
            return media.get("media").getAsString().matches("https://media\\.example/im/.*\\.mp4")
                    && Uri.parse(media.get("thumb").getAsString()).getFragment().equals("width=80&height=60")
                    && media.get("duration").getAsInt() == 3;
        }));
    }

    @Test
    public void videoWhoseFrameCannotBeReadIsStillSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        View root = openShop();
        String conversationId = conversationId();

        tool(root, "相册");
        File video = writeMp4(app, "unreadable.mp4");
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".zanim.fileprovider", video);
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(app, uri), new IllegalArgumentException("no frame"));
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(video.getAbsolutePath()), new IllegalArgumentException("no frame"));
        pick(video.getAbsolutePath(), "video/mp4", video.length(), 3500);

        assertTrue(Idle.until(() -> {
            JsonObject last = last(conversationId);
            return "video".equals(last.get("msg_type").getAsString())
                    && new JsonParser().parse(last.get("content").getAsString()).getAsJsonObject()
                            .get("media").getAsString().matches("https://media\\.example/im/.*\\.mp4");
        }));
    }

    @Test
    public void photoTakenWithCameraIsUploadedAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        View root = openShop();
        String conversationId = conversationId();

        tool(root, "拍摄");
        Intent capture = shadowOf(activity).getNextStartedActivity();
        // the camera writes its photo into the file the app handed it
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(Idle.until(() -> {
            JsonObject last = last(conversationId);
            return "image".equals(last.get("msg_type").getAsString())
                    && "width=40&height=30".equals(Uri.parse(last.get("content").getAsString()).getFragment());
        }));
    }

    /** A 3.5 s MP4 in the app's movies folder: ftyp, then moov with its movie header (timescale 1000, duration 3500). */
    private static File writeMp4(Application app, String name) throws Exception {
        File video = new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), name);
        video.getParentFile().mkdirs();
        ByteBuffer mp4 = ByteBuffer.allocate(16 + 8 + 108);
        mp4.putInt(16).put("ftypisom".getBytes("US-ASCII")).putInt(0x200);
        mp4.putInt(8 + 108).put("moov".getBytes("US-ASCII")).putInt(108).put("mvhd".getBytes("US-ASCII"))
                .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(3500);
        Files.write(video.toPath(), mp4.array());
        return video;
    }

    /**
     * Presses the hold-to-talk button; the recorder's shadow writes nothing, so the one file it was
     * given gets the given count of 20 ms AMR-NB frames.
     */
    private static void pressAndRecord(Application app, View hold, int frames) throws Exception {
        touch(hold, MotionEvent.ACTION_DOWN);
        File[] voices = new File(app.getCacheDir(), "voices").listFiles();
        assertEquals(1, voices.length);
        ByteArrayOutputStream amr = new ByteArrayOutputStream();
        amr.write("#!AMR\n".getBytes("US-ASCII"));
        for (int i = 0; i < frames; i++) {
            amr.write(0x3C);
            amr.write(new byte[31]);
        }
        Files.write(voices[0].toPath(), amr.toByteArray());
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10f, 10f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
