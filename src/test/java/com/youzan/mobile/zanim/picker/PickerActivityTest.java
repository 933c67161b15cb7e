package com.youzan.mobile.zanim.picker;

import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.youzan.mobile.zanim.R;
import com.youzan.mobile.zanim.picker.adapter.MediaAdapter;
import com.youzan.mobile.zanim.picker.core.MediaEntity;
import com.youzan.mobile.zanim.picker.core.MediaOption;
import com.youzan.mobile.zanim.picker.core.MediaType;
import com.youzan.mobile.zanim.picker.ui.PickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The media picker: the grid's selection limit, the audio folder and a photo taken from it. */
@RunWith(RobolectricTestRunner.class)
public class PickerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static MediaEntity media(String path) {
        return MediaEntity.builder().path(path).mimeType("image/jpeg").build();
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.picker_rv_medias);
    }

    @Test
    public void preselectionAtTheLimitTakesNoFurtherPick() throws Exception {
        DefaultPickerLauncher.getInstance().setImageLoader((context, view, url, placeholder) -> { });
        // filterType is the grid's selection limit
        MediaOption option = new MediaOption().setFilterType(1).setSelectedEntities(new ArrayList<>(Arrays.asList(media("/a.jpg"))));
        PickerActivity activity = Robolectric.buildActivity(PickerActivity.class, PickerActivity.pickIntent(app, option, 0)).setup().get();
        MediaAdapter adapter = (MediaAdapter) grid(activity).getAdapter();
        adapter.setMedias(Arrays.asList(media("/a.jpg"), media("/b.jpg")));
        until(() -> grid(activity).findViewHolderForAdapterPosition(1) != null);

        grid(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_check).performClick();
        assertEquals(1, adapter.getSelectedMedias().size());
    }

    @Test
    public void audioFolderListsTheAudioFiles() throws Exception {
        File audio = new File(app.getCacheDir(), "note.wav");
        new FileOutputStream(audio).close();
        AudioStore.path = audio.getPath();
        Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DefaultPickerLauncher.getInstance().setImageLoader((context, view, url, placeholder) -> { });
        MediaOption option = new MediaOption().setSelectMode(MediaType.audio());
        PickerActivity activity = Robolectric.buildActivity(PickerActivity.class, PickerActivity.pickIntent(app, option, 0)).setup().get();

        until(() -> ((MediaAdapter) grid(activity).getAdapter()).getMedias().size() == 1);
        assertEquals(audio.getPath(), ((MediaAdapter) grid(activity).getAdapter()).getMedias().get(0).getPath());
    }

    @Test
    public void photoTakenWhileThePickerIsRecreatedIsReturned() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MediaOption option = new MediaOption();
        ActivityController<PickerActivity> controller = Robolectric.buildActivity(PickerActivity.class, PickerActivity.pickIntent(app, option, 0)).setup();
        controller.get().onCameraClick();
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;

        controller.recreate();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(option.getSaveDirectory(), output.getLastPathSegment());
        new FileOutputStream(photo).close();
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());

        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        List<MediaEntity> picked = shadowOf(controller.get()).getResultIntent().getParcelableArrayListExtra(PickerActivity.KEY_PICK_LIST);
        assertEquals(photo.getAbsolutePath(), picked.get(0).getPath());
    }

    /** The media store's audio table with one file, in the columns each query asks for. */
    public static class AudioStore extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = "_data".equals(projection[i]) ? path : "mime_type".equals(projection[i]) ? "audio/wav" : 1000;
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
