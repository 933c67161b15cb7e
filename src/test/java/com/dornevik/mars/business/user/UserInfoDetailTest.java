package com.dornevik.mars.business.user;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dornevik.mars.R;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.activity.GeneralActivity;
import com.dornevik.mars.medium.component.ItemValueEditActivity;
import com.dornevik.mars.medium.weex.module.MarsRouteHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal info, opened by the Weex route "mars://user": nickname, gender, avatar, logout. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoDetailTest extends UserPartTest {

    private GeneralActivity open() throws Exception {
        signIn();
        new MarsRouteHandler().handle(RuntimeEnvironment.getApplication(), "", "mars://user", new JSONObject());
        return openNext(GeneralActivity.class);
    }

    /** Opens the editor the page started for a result, lets it finish and hands its result back. */
    private static Activity answer(GeneralActivity host, Class<? extends Activity> editorType, int editId) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        Activity editor = Robolectric.buildActivity(editorType, started.intent).setup().get();
        if (editId != 0) {
            ((EditText) editor.findViewById(R.id.frag_value_input_edittext)).setText("火星人");
            editor.findViewById(editId).performClick();
        }
        return editor;
    }

    @Test
    public void nicknameAndGenderAreSavedAndReadBack() throws Exception {
        final GeneralActivity host = open();
        assertTrue(texts(host.getWindow().getDecorView()).contains("小火星"));

        host.findViewById(R.id.item_user_nickname).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(host).peekNextStartedActivityForResult();
        Activity editor = answer(host, ItemValueEditActivity.class, R.id.frag_value_input_save);
        shadowOf(host).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        until(() -> texts(host.getWindow().getDecorView()).contains("火星人"));
        assertEquals("火星人", server.state().user(10001).get("nick_name").getAsString());
        assertEquals("火星人", UserManager.getUser().getNickName());

        host.findViewById(R.id.item_user_gender).performClick();
        ShadowActivity.IntentForResult gender = shadowOf(host).peekNextStartedActivityForResult();
        Activity genderPage = answer(host, GeneralActivity.class, 0);
        tap(genderPage.getWindow().getDecorView(), genderPage.getString(R.string.female));
        shadowOf(host).receiveResult(gender.intent, shadowOf(genderPage).getResultCode(), shadowOf(genderPage).getResultIntent());
        until(() -> UserManager.getUser().gender == 2);
        assertEquals(2, server.state().user(10001).get("gender").getAsInt());
    }

    @Test
    public void pickedAvatarIsUploadedAndSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GeneralActivity host = open();
        tap(host.getWindow().getDecorView(), host.getString(R.string.en_portrait));
        ShadowLooper.idleMainLooper();
        ListView channels = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        channels.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File photo = File.createTempFile("avatar", ".png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        until(() -> server.state().user(10001).get("avatar").getAsString().contains("/upload/"));
        until(() -> String.valueOf(UserManager.getUser().getAvatar()).contains("/upload/"));
    }

    @Test
    public void logoutClearsTheUserAndClosesThePage() throws Exception {
        GeneralActivity host = open();
        tap(host.getWindow().getDecorView(), host.getString(R.string.logout));
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(UserManager.isLoggedIn());
        assertTrue(host.isFinishing());
    }
}
