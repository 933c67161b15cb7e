/*
 * Holds one action-bar menu entry read from JSON and answers questions about its action URI. The
 * public fields are filled through Gson mapping, with Indicator describing an optional badge. The
 * uri string is parsed into mActionUri on the first query and reused afterwards, so changing uri
 * after any query has no effect. Under the custom scheme, authority jsevent means a script event,
 * dropmenu means a drop menu, and any other authority is a native event named by that authority.
 * An http or https URI is a web-address event.
 */
package com.dornevik.mars.medium.browser.config;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.StringUtil;

import java.util.HashMap;
import java.util.Set;

public class ActionBarMenuItem {

    public static final String PARAMS_KEY_ID = "id";
    public static final String PARAMS_KEY_EVENT = "event";
    public static final String SCHEME_MARS = "youzanjs";
    public static final String EVENT_JS = "jsevent";
    public static final String EVENT_DROP_MENU = "dropmenu";
    public static final String EVENT_PAGE_HOME = "home";
    public static final String EVENT_PAGE_IM = "im";
    public static final String EXTRA_PARAMS_KEY_LISTEN = "listen";
    public static final String EVENT_ACTION_NATIVE = "nativeEvent";
    public static final String EVENT_SHARE = "share";
    public static final String EXTRA_PARAMS_VALUE_MSG_CENTER = "msg_center";
    public static final int ID_DROP_MENU_GOOD_DETAIL = 1;

    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";

    public static final String TYPE_ICON = "icon";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_ICON_TEXT = "icon_text";

    public static final String TYPE_ICON_INDICATOR = "icon_indicator";
    public static final String TYPE_ICON_TEXT_INDICATOR = "icon_text_indicator";

    public String type;
    public String name;
    public String uri;
    public String icon;

    /**
     * Extra options; getExtraListen reads the key listen from them. The map may be null.
     */
    public HashMap<String, String> params;

    public Indicator indicator;

    /**
     * Cached parse of uri, filled by checkActionUri.
     */
    private Uri mActionUri;

    public boolean isJsEvent() {
        checkActionUri();
        return StringUtil.isEqual(mActionUri.getScheme(), SCHEME_MARS) &&
                StringUtil.isEqual(mActionUri.getAuthority(), EVENT_JS);
    }

    public String getJsEvent() {
        checkActionUri();
        return mActionUri.getQueryParameter(PARAMS_KEY_EVENT);
    }

    /**
     * Collects every query parameter except event into a map and serialises it. For authority
     * jsevent with query event=tap&x=1, the JSON holds only x mapped to 1. For a repeated key only
     * the first value is kept, because getQueryParameter returns the first.
     */
    public String getJsParams() {
        checkActionUri();
        Set<String> paramsKeys = mActionUri.getQueryParameterNames();
        HashMap<String, String> params = new HashMap<String, String>();
        for (String key : paramsKeys) {
            if (!StringUtil.isEqual(key, PARAMS_KEY_EVENT)) {
                params.put(key, mActionUri.getQueryParameter(key));
            }
        }
        return JsonUtils.mapToJson(params);
    }

    public boolean isDropMenuEvent() {
        checkActionUri();
        return StringUtil.isEqual(mActionUri.getScheme(), SCHEME_MARS)
                && StringUtil.isEqual(mActionUri.getAuthority(), EVENT_DROP_MENU);
    }

    /**
     * A missing or non-numeric id makes Integer.valueOf throw. The exception is logged and -1 is
     * returned, which matches no drop menu. An id of 1 gives ID_DROP_MENU_GOOD_DETAIL.
     */
    public int getDropMenuId() {
        checkActionUri();
        try {
            return Integer.valueOf(mActionUri.getQueryParameter(PARAMS_KEY_ID));
        } catch (Exception e) {
            LogUtils.logException("ERROR", e);
        }
        return -1;
    }

    public boolean isNativeEvent() {
        checkActionUri();
        // Native means the custom scheme with any authority other than jsevent and dropmenu, for
        // example im or home.
        return !isDropMenuEvent() && !isJsEvent() && StringUtil.isEqual(mActionUri.getScheme(), SCHEME_MARS);
    }

    /**
     * The event name is the URI authority, and getNativeParam reads the event query parameter. The
     * share action therefore sits under authority nativeEvent with event=share.
     */
    public String getNativeEventName() {
        checkActionUri();
        return mActionUri.getAuthority();
    }

    public String getNativeParam() {
        checkActionUri();
        return mActionUri.getQueryParameter(PARAMS_KEY_EVENT);
    }

    public boolean isWebViewEvent() {
        checkActionUri();
        return StringUtil.containsAny(mActionUri.getScheme(), SCHEME_HTTP, SCHEME_HTTPS);
    }

    /**
     * Returns the whole parsed URI as text, which handleUriEvent opens as a goods page.
     */
    public String getWebViewEventUrl() {
        checkActionUri();
        return mActionUri.toString();
    }

    /**
     * Returns null, not the empty string, when params exists but lacks listen. The empty string is
     * returned only when params itself is null.
     */
    public String getExtraListen() {
        if (params != null) {
            return params.get(EXTRA_PARAMS_KEY_LISTEN);
        }
        return "";
    }

    /**
     * Every URI accessor calls this first. A null uri makes Uri.parse throw, so uri must be set
     * before any query.
     */
    private void checkActionUri() {
        if (mActionUri == null) {
            mActionUri = Uri.parse(uri);
        }
    }

    /**
     * Filled from the item's indicator JSON object when present.
     */
    public static class Indicator {

        public static String ID_INDICATOR_CART = "cart";
        public static String ID_INDICATOR_IM = "im";

        public static String TYPE_INDICATOR_DOT = "dot";
        public static String TYPE_INDICATOR_BADGE = "badge";

        public String type; // dot或者badge
        @SerializedName("indicatorId")
        public String indicatorId; // cart 或者 im
    }
}
