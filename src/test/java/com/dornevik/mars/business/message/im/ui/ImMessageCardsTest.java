package com.dornevik.mars.business.message.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.business.message.ImHost;
import com.dornevik.mars.medium.Idle;
import com.google.gson.JsonObject;
import com.youzan.mobile.zanim.R;
import com.youzan.mobile.zanim.frontend.activity.VideoActivity;
import com.youzan.mobile.zanim.frontend.activity.ViewPhotoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.dornevik.mars.medium.browser.WebScreenTest.findWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The buyer's chat lists each message type the shop sends in its own card; tapping a card does its job. */
public class ImMessageCardsTest extends BuyerChat {

    private static final String IMG = "https://img.example/im/";
    private static final String LINK = "新品看这里 https://shop.example/50002/new";

    /** One message of each type as the shop (agent 90003 of 棉麻家居) sends it: msg_type, content, texts its card shows. */
    private static final String[][] HISTORY = {
            {"image", IMG + "towel.png"},
            {"voice", IMG + "hello.amr#duration=12", "12\""},
            {"video", "{'media':'" + IMG + "bed.mp4','thumb':'" + IMG + "bed.png','size':2048,'duration':15000}", "2.00M/00:15"},
            {"link", LINK, LINK},
            {"linkcard", "{'title':'夏季新品','desc':'全场八折','cover':'" + IMG + "l.png','link':'https://shop.example/50002/summer'}",
                    "夏季新品", "全场八折"},
            {"news", "{'title':'亚麻的三种洗法','cover_attachment_url':'" + IMG + "n.png','url':'https://shop.example/news/1'}", "亚麻的三种洗法"},
            {"multicard", "{'news':[{'title':'本周精选好物','link':'https://shop.example/week'}]}", "本周精选好物"},
            {"hight_persistnotice", "{'biz':'','texts':[{'normal_text':'您的订单已发货，','hight_text':'查看物流'}]}", "您的订单已发货，查看物流"},
            {"faq", "{'message':'猜你想问','faq_items':[{'faq_id':504,'keyword':'1','title':'床品怎么洗？'}]}", "猜你想问", "· 床品怎么洗？"},
            {"miniprogrampage", "{'title':'亚麻四件套','cover':'" + IMG + "p.png','appId':'wx50002',"
                    + "'path':'pages/goods/detail?alias=a1&price=299.00'}", "亚麻四件套", "￥299.00"},
            {"guess", "{'data':[{'title':'纯棉毛巾','desc':'19.90','cover':'" + IMG + "g.png','link':'https://shop.example/g'}]}", "￥19.90"},
            {"card", "{'title':'亚麻枕套','desc':'59.00','cover':'" + IMG + "c.png','link':'https://shop.example/g'}", "亚麻枕套", "¥59.00"},
            {"order_detail", "{'order_no':'E20240701','order_state':'已发货','goods_name':'亚麻床单','goods_total':1,"
                    + "'real_pay':19900,'current_logistics_station':'已到达杭州'}", "亚麻床单", "共1件商品, 合计¥ 199.00", "已发货", "已到达杭州"},
            {"sourcecard", "{'source':'order','endpoint':'https://shop.example',"
                    + "'detail':'{\\'order_no\\':\\'E20240702\\',\\'piece\\':2}'}", "E20240702"},
            {"check_order", "{'order_no':'E20240703','goods_name':'棉麻拖鞋','goods_image':'" + IMG + "k.png','real_order_price':'7800',"
                    + "'goods_total':2,'receiver_name':'小火星'}", "棉麻拖鞋", "2 items, paid 78.00", "小火星"},
            {"evaluation", "{'question':'本次服务','inviteTypeList':[{'type':1,'isClose':true},{'type':2,'recordId':'71','answerList':[{'replyKindId':15,"
                    + "'answerContent':'很满意'},{'replyKindId':14},{'replyKindId':13},{'replyKindId':12},{}]}]}", "Please rate: 本次服务"},
            {"evaluation_miniprogrampage", "{'title':'评价本次服务','cover':'" + IMG + "e.png','path':'pages/evaluate/index?id=7'}", "评价本次服务"},
            {"video", IMG + "sea.mp4"},
    };

    @BeforeClass
    public static void startServers() throws Exception {
        ImHost.start();
        String conversationId = ImHost.server.state().conversation(10001, "50002");
        try (Socket agent = new Socket("127.0.0.1", ImHost.im.port())) {
            Writer out = new OutputStreamWriter(agent.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(agent.getInputStream(), StandardCharsets.UTF_8));
            frame(out, 7, "{\"token\":\"agent-token-90003\"}");
            in.readLine();
            for (String[] m : HISTORY) {
                JsonObject body = new JsonObject();
                body.addProperty("conversation_id", conversationId);
                body.addProperty("msg_type", m[0]);
                body.addProperty("content", m[1].replace('\'', '"'));
                frame(out, 4, body.toString());
                while (!in.readLine().contains("\"reqType\":4")) {
                    // pushes and notices before the answer
                }
            }
        }
    }

    @Test
    public void eachMessageTypeShowsItsCard() throws Exception {
        RecyclerView list = open();
        for (int i = 0; i < HISTORY.length; i++) {
            List<String> texts = ImHost.texts(card(list, i));
            for (int k = 2; k < HISTORY[i].length; k++) {
                assertTrue(HISTORY[i][0] + " card shows " + HISTORY[i][k] + ": " + texts, texts.contains(HISTORY[i][k]));
            }
        }
    }

    @Test
    public void tappedImageOpensThePhotoViewer() throws Exception {
        RecyclerView list = open();
        Intent viewer = tap(card(list, 0), R.id.message_image);
        assertEquals(ViewPhotoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(IMG + "towel.png", viewer.getStringExtra("url"));
    }

    @Test
    public void tappedVoicePlays() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 10));
        RecyclerView list = open();
        View voice = card(list, 1);
        voice.findViewById(R.id.view_message_content).performClick();
        assertTrue(Idle.until(() -> ((ImageView) voice.findViewById(R.id.iv_indicator)).getDrawable() instanceof AnimationDrawable));
    }

    @Test
    public void tappedVideoOpensThePlayer() throws Exception {
        RecyclerView list = open();
        Intent player = tap(card(list, 2), R.id.message_image);
        assertEquals(VideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(IMG + "bed.mp4", player.getStringExtra("videoUrl"));
    }

    @Test
    public void tappedVideoGivenAsPlainUrlOpensThePlayer() throws Exception {
        RecyclerView list = open();
        Intent player = tap(card(list, HISTORY.length - 1), R.id.message_image);
        assertEquals(IMG + "sea.mp4", player.getStringExtra("videoUrl"));
    }

    @Test
    public void tappedLinksOpenTheWebPage() throws Exception {
        RecyclerView list = open();
        TextView text = card(list, 3).findViewById(R.id.message_text);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals("https://shop.example/50002/new", Idle.started(activity).getDataString());
        Intent page = tap(card(list, 4), R.id.layout_content);
        assertEquals("https://shop.example/50002/summer", page.getDataString());
        Class<?> screen = Class.forName(activity.getPackageManager().resolveActivity(page, 0).activityInfo.name);
        Activity web = Robolectric.buildActivity(screen.asSubclass(Activity.class), page).setup().get();
        assertTrue(Idle.until(() -> findWebView(web.getWindow().getDecorView()) != null
                && "https://shop.example/50002/summer".equals(findWebView(web.getWindow().getDecorView()).getUrl())));
    }

    @Test
    public void tappedFaqQuestionIsAnswered() throws Exception {
        RecyclerView list = open();
        int shown = list.getAdapter().getItemCount();
        ImHost.find(card(list, 8), "· 床品怎么洗？").performClick();
        // the question is listed as the buyer's message, then the shop's answer
        assertTrue(Idle.until(() -> list.getAdapter().getItemCount() > shown + 1
                && ImHost.texts(card(list, list.getAdapter().getItemCount() - 2)).contains("床品怎么洗？")
                && ImHost.texts(card(list, list.getAdapter().getItemCount() - 1)).contains("冷水轻柔手洗，不要暴晒。")));
    }

    private RecyclerView open() throws Exception {
        open("{\"kdt_id\":\"50002\",\"team_name\":\"棉麻家居\",\"source\":\"web\"}");
        assertTrue(Idle.until(() -> activity.findViewById(R.id.conversation_view) != null
                && ((RecyclerView) activity.findViewById(R.id.conversation_view)).getAdapter().getItemCount() >= HISTORY.length));
        return activity.findViewById(R.id.conversation_view);
    }

    private Intent tap(View card, int id) throws Exception {
        card.findViewById(id).performClick();
        return Idle.started(activity);
    }

    private static View card(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        Idle.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
