package com.youzan.mobile.zanim.frontend.quickreply;

import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.business.account.User;
import com.dornevik.mars.host.SeedUser;
import com.dornevik.mars.business.message.ImSignIn;
import com.dornevik.mars.business.message.im.config.ImManager;
import com.youzan.mobile.zanim.ImConnectionTest;
import com.youzan.mobile.zanim.R;
import com.youzan.mobile.zanim.UserSession;
import com.youzan.mobile.zanim.ZanIMDB;
import com.youzan.mobile.zanim.dao.QuickReplyDao;
import com.youzan.mobile.zanim.frontend.conversation.QuickReplyPresenter;
import com.youzan.mobile.zanim.frontend.conversation.remote.QuickReplyAPI;
import com.youzan.mobile.zanim.frontend.conversation.remote.response.QuickReplyEditResponse;
import com.youzan.mobile.zanim.frontend.conversation.remote.response.QuickReplyListResponse;
import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity;
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuicklyReplySettingsPresenter;
import com.youzan.mobile.zanim.model.QuickReply;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/** A personal quick reply created and edited on its screen, deleted by the manage screen's presenter; server and local DB follow. The chat's quick reply list searched. */
@RunWith(RobolectricTestRunner.class)
public class QuickReplyEditTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ImSignIn.startServers();
    }

    @AfterClass
    public static void stopServers() {
        ImSignIn.stopServers();
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<QuickReply> stored(QuickReplyDao dao) {
        List<QuickReply> all = dao.observeActive().subscribeOn(Schedulers.io()).blockingGet();
        return all == null ? Collections.<QuickReply>emptyList() : all;
    }

    private static void save(Activity screen, String content) {
        ((EditText) screen.findViewById(R.id.input_edit)).setText(content);
        withText(screen.findViewById(R.id.nav_bar), screen.getString(R.string.zanim_confirm)).performClick();
    }

    @Test
    public void addEditAndDelete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SeedUser.signIn(new User());
        // the quick reply screens run in the started IM (its config, its user's database)
        ImConnectionTest.hostCoreService(app);
        MarsAppLike.get().initIMSDK();
        until(ImManager::isConnected);
        until(() -> UserSession.getInstance() != null);
        QuickReplyDao dao = UserSession.getInstance().getZanIMDB().quickReplyDao();

        Activity create = Robolectric.buildActivity(CreateReplyActivity.class, new Intent(app, CreateReplyActivity.class)).setup().get();
        create.findViewById(R.id.group_choose).performClick();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        GroupEntity group = new GroupEntity();
        group.setEntityId(601);
        group.setGroupName("常用");
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_extra", group));
        assertEquals("常用", ((TextView) create.findViewById(R.id.group_name)).getText().toString());
        save(create, "您好，今天发货");
        until(() -> stored(dao).size() == 1);
        QuickReply added = stored(dao).get(0);
        assertEquals("您好，今天发货", added.getMessage());
        assertEquals(601, added.getGroupId());
        assertTrue(create.isFinishing());

        Activity edit = Robolectric.buildActivity(CreateReplyActivity.class, new Intent(app, CreateReplyActivity.class)
                .putExtra("is_edit_extra", true).putExtra("quick_reply_extra", added)).setup().get();
        assertEquals("您好，今天发货", ((EditText) edit.findViewById(R.id.input_edit)).getText().toString());
        assertEquals("7", ((TextView) edit.findViewById(R.id.input_hint)).getText().toString());
        save(edit, "您好，明天发货");
        until(() -> stored(dao).size() == 1 && "您好，明天发货".equals(stored(dao).get(0).getMessage()));
        assertEquals(added.getRowId(), stored(dao).get(0).getRowId());

        new QuicklyReplySettingsPresenter(app, new QuickReplyRepositoryImpl(dao, null), 1L,
                new GroupRepository(UserSession.getInstance().getZanIMDB().groupDao()))
                .deleteReplies(Collections.singletonList(added.getRowId()), 1);
        until(() -> stored(dao).isEmpty());
    }

    @Test
    public void readingTheGroupCountKeepsTheGroups() {
        ZanIMDB db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ZanIMDB.class).build();
        GroupRepository groups = new GroupRepository(db.groupDao());
        GroupEntity custom = new GroupEntity();
        custom.setEntityId(602);
        custom.setAdminId(7);
        groups.insertGroups(Arrays.asList(new GroupEntity(), custom)).blockingFirst();
        assertEquals(2, (int) groups.getGroupCount().blockingFirst());
        assertEquals(2, (int) groups.getGroupCount().blockingFirst());
        db.close();
    }

    /** The chat's quick reply list (conversation.QuickReplyPresenter): search, delete from a search, search before a load. */
    @Test
    public void searchingTheChatQuickReplies() throws Exception {
        List<com.youzan.mobile.zanim.frontend.conversation.model.QuickReply> replies = Arrays.asList(
                new com.youzan.mobile.zanim.frontend.conversation.model.QuickReply(0, 0, 1, "text", "您好"),
                new com.youzan.mobile.zanim.frontend.conversation.model.QuickReply(0, 0, 2, "text", "您早"),
                new com.youzan.mobile.zanim.frontend.conversation.model.QuickReply(0, 0, 3, "text", "再见"));
        QuickReplyAPI api = new QuickReplyAPI() {
            @Override
            public Observable<Response<QuickReplyListResponse>> queryQuickReply() {
                return Observable.just(Response.success(new QuickReplyListResponse(new QuickReplyListResponse.Response(replies))));
            }

            @Override
            public Observable<Response<QuickReplyEditResponse>> saveQuickReply(String replyType, String content) {
                return Observable.empty();
            }

            @Override
            public Observable<Response<QuickReplyEditResponse>> deleteQuickReply(long id) {
                return Observable.just(Response.success(new QuickReplyEditResponse()));
            }

            @Override
            public Observable<Response<QuickReplyEditResponse>> modifyQuickReply(long id, String replyType, String content) {
                return Observable.empty();
            }
        };
        QuickReplyPresenter presenter = new QuickReplyPresenter(RuntimeEnvironment.getApplication(), api);
        presenter.loadQuickReplies();
        until(() -> presenter.getReplyListData().getValue().size() == 3);
        presenter.searchQuickReplies("您");
        until(() -> presenter.getReplyListData().getValue().size() == 2);
        presenter.deleteQuickReply(1);
        until(() -> presenter.getReplyListData().getValue().size() == 1);
        presenter.searchQuickReplies("再");
        until(() -> "再见".equals(presenter.getReplyListData().getValue().get(0).getContent()));

        QuickReplyPresenter notLoaded = new QuickReplyPresenter(RuntimeEnvironment.getApplication(), api);
        notLoaded.searchQuickReplies("您");
        until(() -> notLoaded.getReplyListData().getValue().isEmpty());
    }
}
