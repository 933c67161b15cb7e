/*
 * Gson model of a push payload: top-level title, subtitle, uri, content and image fields plus a
 * params map that the getters read by fixed keys. Reading a params key returns "" when params is
 * null but null when only that key is absent. PushNavigator and PushMsgHandler use these getters
 * to choose a route and to fill intents and tracking data.
 */
package com.dornevik.mars.business.push;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.StringUtil;

import java.util.HashMap;

@Keep
public class PushMsg {
    public static final String ACTION_GO_TO_WEBVIEW = "go_to_web_view";
    public static final String ACTION_GO_TO_NATIVE = "go_to_native_view";
    /**
     * Unlike the other two, this value is matched against the uri field, not the action param, in
     * PushNavigator.dispatchMessage.
     */
    public static final String ACTION_FORCED_TO_LOGOUT = "single_point_login_out";


    /**
     * Under this key the payload carries a JSON object that PushMsgHandler parses into tracking
     * attributes.
     */
    private static final String PARAMS_KEY_STATE = "context";
    public static final String PARAMS_KEY_PAGE = "view";
    public static final String PARAMS_KEY_ACTION = "action";
    public static final String PARAMS_KEY_URL = "url";
    private static final String PARAMS_KEY_NEED_ALERT = "need_alert";


    public static final String URI_PROMOTION_PUSH = "mars.promotion.push";
    public static final String URI_SIGN_SUCCESS = "mars.sign.success";
    public static final String URI_FEEDBACK_SUCCESS = "mars.feedback.success";
    public static final String URI_REFUND_SUCCESS = "mars.refund.success";
    public static final String URI_DELIVER_SUCCESS = "mars.deliver.success";
    public static final String URI_GROUPON_PUSH = "mars.groupon.push";

    public String title;
    public String subTitle;
    public String uri;
    public String content;
    @SerializedName("img")
    public String imgUrl;

    public HashMap<String, String> params;

    public String getTitle() {
        return title;
    }


    public String getImageUrl() {
        return imgUrl;
    }


    public String getContent() {
        // A non-empty subTitle wins over content, so a payload with both shows the subtitle as
        // notification and dialog text.
        if (StringUtil.isAllNotEmpty(subTitle)) {
            return subTitle;
        }
        return content;
    }


    public String getAction() {
        if (params != null) {
            return params.get(PARAMS_KEY_ACTION);
        }
        return "";
    }


    public String getPage() {
        if (params != null) {
            return params.get(PARAMS_KEY_PAGE);
        }
        return "";
    }


    public String getState() {
        if (params != null) {
            return params.get(PARAMS_KEY_STATE);
        }
        return "";
    }


    /**
     * Returns a fresh copy, empty when params is null, so callers can change it without touching
     * this message.
     */
    public HashMap<String, String> getExtras() {
        HashMap<String, String> extras = new HashMap<String, String>();
        if (params != null) {
            extras.putAll(params);
        }
        return extras;
    }


    public boolean needAlert() {
        try {
            if(params!=null){
                // Example: "1" gives true and "0" false; a missing key or text like "yes" makes
                // Integer.valueOf throw, which is logged and yields false.
                return 1 == Integer.valueOf(params.get(PARAMS_KEY_NEED_ALERT));
            }
        } catch (Exception e) {
            LogUtils.logException("ERROR",e);
        }
        return false;
    }


    public String getUrl() {
        if (params != null) {
            return params.get(PARAMS_KEY_URL);
        }
        return "";
    }


    public String getUri() {
        return uri;
    }

    /**
     * 获取推送通知栏使用的ID。
     *
     * 采用当前时间和100取余的值作为notificationId值
     *
     * @return 推送ID
     */
    public int getNotificationId() {
        // The result is 0 to 99; a time ending in ...1234 gives 34.
        return (int) (System.currentTimeMillis() % 100);
    }


}
