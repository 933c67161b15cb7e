package com.dornevik.mars.business.message.im.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.message.ImHost;
import com.dornevik.mars.medium.Idle;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.youzan.mobile.zanim.frontend.conversation.holder.InviteCommentViewHolder;
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity;
import com.youzan.mobile.zanim.frontend.conversation.model.EvaluationResult;
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationConfigResponse;
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationRecordListResponse;
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationSaveResponse;
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationFragment;
import com.youzan.mobile.zanim.frontend.newconversation.GoodsCardCheck;
import com.youzan.mobile.zanim.frontend.newconversation.OrderCardCheck;
import com.youzan.mobile.zanim.frontend.newconversation.PageCardCheck;
import com.youzan.mobile.zanim.model.Message;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The buyer in a chat with a shop: coupons from the menu bar, an order brought into the chat, the shop's evaluation invite. */
public class ImCouponOrderTest extends BuyerChat {

    /** Taps the coupon card (in the grid) whose condition line reads so. */
    private static void claim(View root, String condition) {
        View v = ImHost.find(root, condition);
        while (!(v.getParent() instanceof GridView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void couponFromMenuBarIsClaimedOnceThenRefused() throws Exception {
        View root = open(SHOP);
        assertTrue(Idle.until(() -> ImHost.find(root, "领优惠券") != null));
        String conversationId = conversationId();
        ImHost.find(root, "领优惠券").performClick();
        // the shop's coupons looked up by the menu's activity ids (the one with no stock left out) come back as a card
        assertTrue(Idle.until(() -> ImHost.find(root, "满30元可用") != null && ImHost.find(root, "满100元可用") != null));
        assertFalse(ImHost.texts(root).contains("满200元可用"));

        claim(root, "满30元可用");
        assertTrue(Idle.until(() -> ImHost.texts(root).contains("领取成功，立即进店逛逛")));
        assertTrue(ImHost.server.state().coupons(10001).stream().anyMatch(c -> c.get("couponGroupId").getAsLong() == 8004));
        // the taken coupon went to the shop as the buyer's coupon card; it and the tip are two requests, which may arrive in either order
        assertTrue(Idle.until(() -> ImHost.im.conversations().messages(conversationId).stream().anyMatch(card -> "coupon".equals(card.get("msg_type").getAsString())
                && card.get("is_self").getAsBoolean() && card.get("content").getAsString().contains("\"id\":8004"))));

        // the only one of 8004 is gone; 8001 the buyer already holds: the server's refusal is the tip
        claim(root, "满30元可用");
        assertTrue(Idle.until(() -> ImHost.texts(root).contains("优惠券已经被抢光了")));
        claim(root, "满100元可用");
        assertTrue(Idle.until(() -> ImHost.texts(root).contains("每人限领1张，你已领取过")));
        assertEquals(1, ImHost.server.state().coupons(10001).stream().filter(c -> c.get("couponGroupId").getAsLong() == 8004).count());
    }

    @Test
    public void chatOpenedFromOrderShowsOrderCard() throws Exception {
        View root = open("{\"kdt_id\":\"50001\",\"team_name\":\"山野咖啡\",\"source\":\"order\",\"endpoint\":\"h5\","
                + "\"site_name\":\"山野咖啡\",\"detail\":{\"order_no\":\"E20240706005\",\"piece\":\"2\","
                + "\"imgs\":[\"https://img.example/g.png\"],\"fromShopName\":\"山野咖啡\"}}");
        // the order the chat was opened from is the buyer's source card in the conversation, shown as the order card
        assertTrue(Idle.until(() -> ImHost.find(root, "E20240706005") != null));
        JsonObject card = last(conversationId());
        assertEquals("sourcecard", card.get("msg_type").getAsString());
        assertTrue(card.get("content").getAsString().contains("\"source\":\"order\""));
    }

    @Test
    public void shopsEvaluationInviteIsRatedAndSubmitted() throws Exception {
        View root = open(SHOP);
        assertTrue(Idle.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null));
        String conversationId = conversationId();
        // the history is answered while the main thread waits; the shop's invite is pushed right behind it and stays listed
        Thread.sleep(500);
        ImHost.im.inviteEvaluation(conversationId);
        Thread.sleep(300);
        JsonObject invite = new JsonParser().parse(last(conversationId).get("content").getAsString()).getAsJsonObject();
        JsonArray types = invite.getAsJsonArray("inviteTypeList");
        assertTrue(Idle.until(() -> root.findViewById(com.youzan.mobile.zanim.R.id.btn_submit) != null
                && root.findViewById(com.youzan.mobile.zanim.R.id.btn_submit).getVisibility() == View.VISIBLE
                && root.findViewById(com.youzan.mobile.zanim.R.id.btn_submit).hasOnClickListeners()));
        // the chat's own list (what the next refresh shows) holds it last, and nothing twice
        List<MessageEntity> held = ((DkfConversationFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).getPresenter().getMessagesOf();
        assertEquals("evaluation", held.get(held.size() - 1).getMessage().getType());
        assertEquals(held.size(), held.stream().map(m -> m.getMessage().getId()).distinct().count());

        // nothing chosen: not sent
        root.findViewById(com.youzan.mobile.zanim.R.id.btn_submit).performClick();
        assertEquals(activity.getString(com.youzan.mobile.zanim.R.string.zanim_have_not_comment), ShadowToast.getTextOfLatestToast());
        // settled, four stars: both answers stored, the card shows them
        root.findViewById(com.youzan.mobile.zanim.R.id.question_settled).performClick();
        root.findViewById(com.youzan.mobile.zanim.R.id.star4).performClick();
        root.findViewById(com.youzan.mobile.zanim.R.id.btn_submit).performClick();
        assertTrue(Idle.until(() -> ImHost.find(root, "解决了") != null && ImHost.find(root, "满意") != null));
        assertEquals("11", record(types, 0).get("replyKindId").getAsString());
        assertEquals("24", record(types, 1).get("replyKindId").getAsString());
    }

    @Test
    public void evaluationWithThreeSatisfactionAnswersTakesTheLowestStar() {
        open(SHOP);
        EvaluationConfigResponse.EvaluationConfig config = new Gson().fromJson("{\"question\":\"问题解决了吗？\",\"inviteTypeList\":["
                + "{\"type\":1,\"recordId\":\"81\",\"answerList\":[{\"replyKindId\":\"11\",\"answerContent\":\"问题已解决\"},{\"replyKindId\":\"12\",\"answerContent\":\"问题未解决\"}]},"
                + "{\"type\":2,\"recordId\":\"82\",\"answerList\":[{\"replyKindId\":\"33\",\"answerContent\":\"满意\",\"answerDesc\":\"满意\"},"
                + "{\"replyKindId\":\"32\",\"answerContent\":\"一般\",\"answerDesc\":\"一般\"},{\"replyKindId\":\"31\",\"answerContent\":\"不满意\",\"answerDesc\":\"不满意\"}]}]}",
                EvaluationConfigResponse.EvaluationConfig.class);
        List<EvaluationResult> sent = new ArrayList<>();
        EvaluationSaveResponse saved = new EvaluationSaveResponse();
        saved.setResult(true);
        View item = LayoutInflater.from(activity).inflate(com.youzan.mobile.zanim.R.layout.zanim_message_item_invite_comment, null, false);
        InviteCommentViewHolder holder = new InviteCommentViewHolder(item, results -> {
            sent.addAll(results);
            return Observable.just(saved);
        }, ids -> {
            // unanswered until the answers are sent; then the server's records: settled, one star
            EvaluationRecordListResponse records = new EvaluationRecordListResponse();
            records.setResponse(Arrays.asList(new EvaluationRecordListResponse.Record("1", "解决", "1", "", !sent.isEmpty(), ""),
                    new EvaluationRecordListResponse.Record("2", "1星", "2", "", !sent.isEmpty(), "")));
            return Observable.just(records);
        });
        MessageEntity invite = new MessageEntity(new Gson().fromJson("{}", Message.class), 1, 0, new LinkedHashMap<>());
        invite.getMeta().put("CONTENT_DATA", config);
        holder.bind(invite);

        assertEquals(View.GONE, item.findViewById(com.youzan.mobile.zanim.R.id.star4).getVisibility());
        item.findViewById(com.youzan.mobile.zanim.R.id.question_settled).performClick();
        item.findViewById(com.youzan.mobile.zanim.R.id.star1).performClick();
        assertEquals("不满意", ((TextView) item.findViewById(com.youzan.mobile.zanim.R.id.comment_text)).getText().toString());
        item.findViewById(com.youzan.mobile.zanim.R.id.btn_submit).performClick();
        assertEquals(Long.valueOf(31), sent.get(1).getReplyKindId());
        assertEquals("不满意", ((TextView) item.findViewById(com.youzan.mobile.zanim.R.id.question)).getText().toString());
    }

    private static JsonObject record(JsonArray types, int i) {
        return ImHost.server.state().evaluationRecord(types.get(i).getAsJsonObject().get("recordId").getAsLong());
    }

    @Test
    public void sourceCardIsTakenOnlyByTheCheckOfItsSource() {
        String[] sources = {"goods", "order", "page"};
        for (String source : sources) {
            JsonObject m = new JsonObject();
            m.addProperty("msg_type", "sourcecard");
            m.addProperty("content", "{\"source\":\"" + source + "\",\"endpoint\":\"h5\",\"detail\":\"{}\"}");
            MessageEntity card = new MessageEntity(new Gson().fromJson(m, Message.class), 1, 0, new LinkedHashMap<>());
            assertEquals(source, "goods".equals(source), new GoodsCardCheck(card).invoke());
            assertEquals(source, "order".equals(source), new OrderCardCheck(card).invoke());
            assertEquals(source, "page".equals(source), new PageCardCheck(card).invoke());
        }
    }
}
