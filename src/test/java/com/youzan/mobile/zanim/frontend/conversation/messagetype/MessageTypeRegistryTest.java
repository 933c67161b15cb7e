package com.youzan.mobile.zanim.frontend.conversation.messagetype;

import com.dornevik.mars.business.message.ImHost;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.youzan.mobile.zanim.model.Message;
import com.youzan.mobile.zanim.model.message.MarkdownElement;
import com.youzan.mobile.zanim.model.message.MessageGoodsToSend;
import com.youzan.mobile.zanim.model.message.MessageHightPersistNotice;
import com.youzan.mobile.zanim.model.message.MessageMarkdown;
import com.youzan.mobile.zanim.model.message.MessageMedia;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Each message type's content is parsed into the model its card renders (meta CONTENT_DATA / MEDIA_DURATION). */
@RunWith(RobolectricTestRunner.class)
public class MessageTypeRegistryTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ImHost.start();
    }

    @AfterClass
    public static void stopServers() {
        ImHost.stop();
    }

    @After
    public void logout() {
        ImHost.logout();
    }

    @Test
    public void eachMessageTypeGetsItsContentModel() throws Exception {
        ImHost.login();
        assertEquals(12L, meta("voice", "https://img.example/v.amr#duration=12.7").get("MEDIA_DURATION"));
        assertFalse(meta("voice", "https://img.example/v.amr").containsKey("MEDIA_DURATION"));

        MessageGoodsToSend goods = (MessageGoodsToSend) meta("goods_to_send",
                "{\"title\":\"挂耳咖啡\",\"cover\":\"https://img.example/g.png\",\"desc\":\"39.00\",\"link\":\"https://shop.example\"}")
                .get("CONTENT_DATA");
        assertEquals("挂耳咖啡", goods.getTitle());
        assertEquals("39.00", goods.getPrice());

        MessageHightPersistNotice notice = (MessageHightPersistNotice) meta("fans_persistnotice", "欢迎光临").get("CONTENT_DATA");
        assertEquals("欢迎光临", notice.getTexts().get(0).getNormalText());

        Object video = meta("video", "{\"media\":\"https://img.example/v.mp4\",\"thumb\":\"https://img.example/t.png\",\"size\":300,\"duration\":15}")
                .get("CONTENT_DATA");
        assertTrue(video instanceof MessageMedia);
        assertEquals(Integer.valueOf(15), ((MessageMedia) video).getDuration());
        assertFalse("a video sent as a plain url has no card data", meta("video", "https://img.example/v.mp4").containsKey("CONTENT_DATA"));

        assertTrue(meta("text", "{\"a\":1}").get("CONTENT_DATA") instanceof JsonElement);
    }

    @Test
    public void aMarkdownImageWithOtherAltTextIsAnImage() throws Exception {
        ImHost.login();
        MarkdownElement image = ((MessageMarkdown) meta("markdown", "看图 ![photo](https://img.example/p.png)")
                .get("CONTENT_DATA")).getElements().get(0);
        assertEquals(2, image.getElementType());
        assertEquals("https://img.example/p.png", image.getContent());
    }

    private static Map<String, Object> meta(String type, String content) {
        Map<String, String> json = new LinkedHashMap<>();
        json.put("msg_type", type);
        json.put("content", content);
        Message message = new Gson().fromJson(new Gson().toJson(json), Message.class);
        return new MessageEntity(message, 1, 0, new LinkedHashMap<>()).getMeta();
    }
}
