package com.dornevik.mars.business.account;

import static com.dornevik.mars.business.account.AccountTesting.signIn;
import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.account.ui.ChangePasswordFragment_;
import com.dornevik.mars.business.account.ui.ForcedLogoutActivity;
import com.dornevik.mars.business.account.ui.SingleLoginActivity_;
import com.dornevik.mars.business.main.HomeActivity_;
import com.dornevik.mars.medium.account.AppApi;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.activity.ToolbarActivity;
import com.dornevik.mars.server.StandInServer;
import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.SessionApi;
import com.youzan.mobile.remote.ServiceFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A signed-in session: refreshed tokens, a refused token forcing a logout, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AccountTesting.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AccountTesting.stopServer(server);
    }

    @Test
    public void theProviderRefreshesTheToken() throws Exception {
        signIn(server, 10001, 604800);
        String old = UserManager.getAccessToken();
        boolean[] done = {false};
        UserManager.addListener(() -> done[0] = true);
        until(() -> done[0]);
        String refreshed = UserManager.getAccessToken();
        assertNotEquals(old, refreshed);
        assertEquals(10001L, (long) server.state().userOfToken(refreshed));
    }

    @Test
    public void aSessionIdOfHalfADayIsRefreshedInTheBackground() throws Exception {
        signIn(server, 10001, 604800);
        AccountStore store = ZanAccount.services().accountStore();
        String old = store.sessionId();
        RuntimeEnvironment.getApplication().getSharedPreferences("ZanAccountStore", 0).edit()
                .putLong("session_id_save_time", System.currentTimeMillis() - 13 * 60 * 60 * 1000L).commit();
        assertEquals(old, ZanAccount.services().getService(SessionApi.class).getSessionId().toBlocking().single().sessionID);
        until(() -> !old.equals(store.sessionId()));
        assertEquals(10001L, (long) server.state().userOfSession(store.sessionId()));
    }

    @Test
    public void aRefusedTokenLogsOutAndTheDialogLeadsHome() throws Exception {
        Intent[] next = {null};
        ActivityController<ToolbarActivity> open = refusedToken(next);
        ToolbarActivity screen = open.get();
        assertEquals(SingleLoginActivity_.class.getName(), next[0].getComponent().getClassName());
        assertFalse(UserManager.isLoggedIn());
        assertFalse(ZanAccount.services().accountStore().isLogin());

        ActivityController<SingleLoginActivity_> controller = Robolectric.buildActivity(SingleLoginActivity_.class, next[0]).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ForcedLogoutActivity.forceLogout(screen);
        assertNull("no second dialog while one shows", shadowOf(screen).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(HomeActivity_.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        open.pause().stop().destroy();
    }

    @Test
    public void aForcedLogoutWhileTheAppIsLeftStacksNoSecondDialog() throws Exception {
        Intent[] next = {null};
        ActivityController<ToolbarActivity> open = refusedToken(next);
        ToolbarActivity screen = open.get();
        ActivityController<SingleLoginActivity_> controller = Robolectric.buildActivity(SingleLoginActivity_.class, next[0]).setup();
        controller.pause().stop();
        ForcedLogoutActivity.forceLogout(screen);
        assertNull("the dialog left behind still counts", shadowOf(screen).getNextStartedActivity());
        controller.destroy();
        open.pause().stop().destroy();
    }

    /** Signs in, has the server refuse the token, and opens a screen whose request meets the refusal; next gets what it starts. */
    private ActivityController<ToolbarActivity> refusedToken(Intent[] next) throws Exception {
        signIn(server, 10001, 604800);
        server.state().dropTokensOf(10001);
        ActivityController<ToolbarActivity> open = Robolectric.buildActivity(ToolbarActivity.class).setup();
        AppApi.fetchNotice(open.get(), (notice, bundle) -> { });
        until(() -> (next[0] = shadowOf(open.get()).getNextStartedActivity()) != null);
        return open;
    }

    /** The change-password page (no screen of the app hosts it) in a plain activity. */
    private static View openChangePage(ActivityController<FragmentActivity> host) {
        ChangePasswordFragment_ page = new ChangePasswordFragment_();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page.getView();
    }

    private static void fill(View view, String original, String fresh, String confirm) {
        ((EditText) view.findViewById(R.id.edit_original_psw)).setText(original);
        ((EditText) view.findViewById(R.id.edit_new_psw)).setText(fresh);
        ((EditText) view.findViewById(R.id.edit_new_psw_confirm)).setText(confirm);
    }

    @Test
    public void changingThePasswordNeedsTheRightOriginalOne() throws Exception {
        signIn(server, 10001, 604800);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        View view = openChangePage(host);
        fill(view, "mars0000", "mars5678", "mars5678");
        assertFalse("the page is open", host.get().isFinishing());
        view.findViewById(R.id.btn_submit).performClick();
        assertNull("no input was refused", ShadowDialog.getLatestDialog());
        until(() -> server.state().requests().stream().anyMatch(l -> l.contains("kdt.account.password")));
        assertEquals("mars1234", server.state().user(10001).get("password").getAsString());
        assertFalse(host.get().isFinishing());

        ((EditText) view.findViewById(R.id.edit_original_psw)).setText("mars1234");
        view.findViewById(R.id.btn_submit).performClick();
        until(() -> host.get().isFinishing());
        assertEquals("mars5678", server.state().user(10001).get("password").getAsString());
        host.pause().stop().destroy();
    }

    @Test
    public void theChangeFormRefusesBadInputWithADialogAndNoRequest() throws Exception {
        signIn(server, 10001, 604800);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        View view = openChangePage(host);
        int calls = server.state().requests().size();
        String[][] refused = {{"", "mars5678", "mars5678"}, {"mars1234", "mars567", "mars567"},
                {"mars1234", "mars5678", "mars56789012345678901"}, {"mars1234", "marsmars", "marsmars"},
                {"mars1234", "mars1234", "mars1234"}, {"mars1234", "mars5678", "mars5679"}};
        for (String[] input : refused) {
            Dialog before = ShadowDialog.getLatestDialog();
            fill(view, input[0], input[1], input[2]);
            view.findViewById(R.id.btn_submit).performClick();
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(String.join("/", input), shown != before && shown.isShowing());
            shown.dismiss();
        }
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(calls, server.state().requests().size());
        host.pause().stop().destroy();
    }

    @Test
    public void logoutEndsTheSessionAndGatewayCallsGoOutAsAGuest() throws Exception {
        signIn(server, 10001, 604800);
        assertTrue(UserManager.isLoggedIn());

        MarsAppLike.get().logout();
        assertFalse(UserManager.isLoggedIn());
        assertNull(UserManager.getUser());
        assertNull(ZanAccount.services().accountStore().token());
        assertEquals(0, UserManager.getAdminId());

        Object[] got = {null};
        AccountService service = ServiceFactory.create(AccountService.class);
        new Thread(() -> {
            try {
                got[0] = service.sycGetUserById(10001).execute();
            } catch (Exception e) {
                got[0] = e;
            }
        }).start();
        until(() -> got[0] != null);
        String line = server.state().requests().get(server.state().requests().size() - 1);
        assertTrue(line, line.contains("/gw/entry/") && !line.contains("access_token"));
    }
}
