package com.dornevik.mars.business.setting;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.dornevik.mars.R;
import com.dornevik.mars.business.main.FragmentRouter;
import com.dornevik.mars.business.main.HomeActivity_;
import com.dornevik.mars.business.main.LauncherActivity_;
import com.dornevik.mars.business.user.UserPartTest;
import com.dornevik.mars.medium.base.activity.GeneralActivity;
import com.dornevik.mars.medium.base.activity.SimpleWebViewActivity_;
import com.dornevik.mars.medium.weex.module.MarsRouteHandler;
import com.dornevik.mars.server.ImServer;
import com.youzan.check.YzCheckActivity;
import com.youzan.mobile.privacypolicytool.util.PreferenceUtils;
import com.youzan.spiderman.core.FilePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the personal page, and About us with its links and update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends UserPartTest {

    private static String startedClass(GeneralActivity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = nextStarted();
        }
        return intent.getComponent().getClassName();
    }

    private static ImServer imServer;

    @BeforeClass
    public static void startImServer() throws Exception {
        imServer = ImServer.start(0, server);
        System.setProperty("mars.im.server", imServer.address());
    }

    @AfterClass
    public static void stopImServer() {
        imServer.stop();
    }

    @Test
    public void settingsPageFromPersonalInfoOpensEachItem() throws Exception {
        signIn();
        // a later start (consent given on an earlier one): the splash starts the web cache as "allow" did
        PreferenceUtils.INSTANCE.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("AGREE_PRIVACY_POLICY_MARK", true).commit();
        Robolectric.buildActivity(LauncherActivity_.class).setup();
        until(() -> started(HomeActivity_.class));
        new MarsRouteHandler().handle(RuntimeEnvironment.getApplication(), "", "mars://user", new JSONObject());
        GeneralActivity info = openNext(GeneralActivity.class);
        tap(info.getWindow().getDecorView(), info.getString(R.string.setting));
        GeneralActivity settings = openNext(GeneralActivity.class);

        settings.findViewById(R.id.item_to_rate).performClick();
        assertEquals(settings.getString(R.string.no_market_available), ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.btn_msg_notification).performClick();
        assertEquals(GeneralActivity.class.getName(), startedClass(settings));
        settings.findViewById(R.id.btn_common_problems).performClick();
        assertEquals(SimpleWebViewActivity_.class.getName(), startedClass(settings));
        settings.findViewById(R.id.item_net_diagno).performClick();
        assertEquals(YzCheckActivity.class.getName(), startedClass(settings));

        File cached = new File(FilePath.getImgPath(), "cached.png");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        tap(settings.getWindow().getDecorView(), settings.getString(R.string.clean_web_cache));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> settings.getString(R.string.toast_clean_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());

        settings.findViewById(R.id.btn_about_us).performClick();
        assertEquals(GeneralActivity.class.getName(), startedClass(settings));
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensWeChatAndLinks() throws Exception {
        FragmentRouter.getInstance().openPage("about_us");
        GeneralActivity about = openNext(GeneralActivity.class);
        assertTrue(texts(about.getWindow().getDecorView()).toString().contains(
                about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName));

        about.findViewById(R.id.about_us_youzan_wechat_account).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertNotNull(clipboard.getPrimaryClip());
        popup.getContentView().findViewById(R.id.btn_close).performClick();

        about.findViewById(R.id.about_us_youzan_official_web).performClick();
        assertTrue(String.valueOf(startedIntent(about)).contains("mall.example"));
        about.findViewById(R.id.about_us_youzan_bro_apps).performClick();
        assertTrue(String.valueOf(startedIntent(about)).contains("brotherapp"));

    }

    private static String startedIntent(GeneralActivity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = nextStarted();
        }
        return intent.toUri(0);
    }
}
