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
import com.dornevik.mars.business.user.UserPartTest;
import com.dornevik.mars.medium.base.activity.GeneralActivity;
import com.dornevik.mars.medium.base.activity.SimpleWebViewActivity_;
import com.dornevik.mars.medium.weex.module.MarsRouteHandler;
import com.youzan.check.YzCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;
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

    @Test
    public void settingsPageFromPersonalInfoOpensEachItem() throws Exception {
        signIn();
        new MarsRouteHandler().handle(RuntimeEnvironment.getApplication(), "", "mars://user", new JSONObject());
        openNext(GeneralActivity.class).findViewById(R.id.user_info_system_settings).performClick();
        GeneralActivity settings = openNext(GeneralActivity.class);

        settings.findViewById(R.id.item_to_rate).performClick();
        assertEquals(settings.getString(R.string.no_market_available), ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.btn_msg_notification).performClick();
        assertEquals(GeneralActivity.class.getName(), startedClass(settings));
        settings.findViewById(R.id.btn_common_problems).performClick();
        assertEquals(SimpleWebViewActivity_.class.getName(), startedClass(settings));
        settings.findViewById(R.id.item_net_diagno).performClick();
        assertEquals(YzCheckActivity.class.getName(), startedClass(settings));

        settings.findViewById(R.id.btn_clean_web_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> settings.getString(R.string.toast_clean_success).equals(ShadowToast.getTextOfLatestToast()));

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
