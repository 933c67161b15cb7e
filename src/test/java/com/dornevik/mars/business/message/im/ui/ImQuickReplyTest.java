package com.dornevik.mars.business.message.im.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.message.ImHost;
import com.dornevik.mars.medium.Idle;
import com.youzan.mobile.zanim.UserSession;
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationFragment;
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplySuggestion;
import com.youzan.mobile.zanim.model.QuickReply;

import org.junit.Test;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertNotNull;

/**
 * The IM library's chat screen as shop staff have it (DkfConversationFragment, whose toolbox holds
 * the shop's tools; the app's own chat gives a buyer none): 快捷回复 opens the quick reply dialog
 * with its three lists, and a picked reply fills the input.
 */
public class ImQuickReplyTest extends BuyerChat {

    private static final String REPLY = "您好，今天下午发货";

    private View dialog() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuickReplySuggestion) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void pickedQuickReplyFillsTheInput() throws Exception {
        View root = openShop();
        DkfConversationFragment staffChat = new DkfConversationFragment();
        staffChat.setArguments(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getArguments());
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, staffChat).commitNow();
        QuickReply reply = new QuickReply();
        reply.setAdminId(UserSession.getInstance().getAdminId());
        reply.setMessage(REPLY);
        Single.fromCallable(() -> UserSession.getInstance().getZanIMDB().quickReplyDao().insert(reply)).subscribeOn(Schedulers.io()).blockingGet();

        tool(root, "快捷回复");
        Idle.until(() -> ImHost.find(dialog(), REPLY) != null);
        for (int list : new int[]{com.youzan.mobile.zanim.R.string.zanim_frequently_use, com.youzan.mobile.zanim.R.string.zanim_team,
                com.youzan.mobile.zanim.R.string.zanim_individual}) {
            assertNotNull(ImHost.find(dialog(), activity.getString(list)));
        }
        ((View) ImHost.find(dialog(), REPLY).getParent()).performClick();
        TextView input = root.findViewById(android.R.id.edit);
        Idle.until(() -> REPLY.equals(input.getText().toString()) && dialog() == null);
    }
}
