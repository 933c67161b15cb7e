/*
 * Maps analytics event signs to display names taken from string resources. The table is filled on
 * the first getName call and reused after that. appendIndex separately builds numbered names for
 * repeated events.
 */
package com.dornevik.mars.medium.util;

import com.dornevik.mars.R;

import java.util.HashMap;

public class EventNameMap {

    private static final HashMap<String, String> map = new HashMap<>();

    /**
     * append index for event name,
     * index start with 1, internally increment by 1
     */
    public static String appendIndex(String eventName, int index) {
        // The index is shown one-based: appendIndex("share", 0) gives "share~1", and index 4 gives
        // "share~5".
        return new StringBuilder(eventName).append("~").append(index + 1).toString();
    }

    /**
     * @param eventSign event sign
     * @return event name
     */
    public static String getName(String eventSign) {
        // The table is built on the first lookup; later calls find it non-empty and go straight to
        // the lookup.
        if (map.size() <= 0) {
            synchronized (map) {
                fillMap();
            }
        }
        // A sign that is not registered gives null, and Tracker.trackEvent then sends the event
        // with no description.
        return map.get(eventSign);
    }

    /**
     * Each key is an event sign passed to Tracker.trackEvent and each value is the text of a
     * string resource; a new event needs one put here together with its resource.
     */
    private static void fillMap() {

        // register
        map.put("register", ResourceUtil.getString(R.string.en_register));
        map.put("register_complete_callback", ResourceUtil.getString(R.string.en_register_complete_callback));
        map.put("register_setting_complete", ResourceUtil.getString(R.string.en_register_setting_complete));
        map.put("register_resend_code", ResourceUtil.getString(R.string.en_register_resend_code));
        map.put("register_code_next", ResourceUtil.getString(R.string.en_register_code_next));
        map.put("register_mobile_next", ResourceUtil.getString(R.string.en_register_mobile_next));
        // login
        map.put("ordinary_user_login", ResourceUtil.getString(R.string.en_ordinary_user_login));
        map.put("overseas_user_login", ResourceUtil.getString(R.string.en_overseas_user_login));
        // Sign and resource names need not match, as with "forget_password" here and
        // "message_icon" below.
        map.put("forget_password", ResourceUtil.getString(R.string.en_forget_psw));
        map.put("login", ResourceUtil.getString(R.string.en_login));
        map.put("open_category", ResourceUtil.getString(R.string.en_open_category));
        map.put("search", ResourceUtil.getString(R.string.en_search));
        map.put("view_goods", ResourceUtil.getString(R.string.en_view_goods));
        map.put("open_goods", ResourceUtil.getString(R.string.en_open_goods));
        map.put("share", ResourceUtil.getString(R.string.en_share));
        map.put("share_callback", ResourceUtil.getString(R.string.en_share_callback));
        map.put("search_callback", ResourceUtil.getString(R.string.en_search_callback));
        map.put("message_icon", ResourceUtil.getString(R.string.en_message));
        map.put("portrait", ResourceUtil.getString(R.string.en_portrait));
        map.put("my_order", ResourceUtil.getString(R.string.en_my_order));
        map.put("pre_order", ResourceUtil.getString(R.string.en_pre_order));
        map.put("pre_payment", ResourceUtil.getString(R.string.en_pre_payment));
        map.put("pre_delivery", ResourceUtil.getString(R.string.en_pre_delivery));
        map.put("pre_receipt", ResourceUtil.getString(R.string.en_pre_receipt));
        map.put("refund_rights", ResourceUtil.getString(R.string.en_refund_rights));
        map.put("collect_shop", ResourceUtil.getString(R.string.en_collect_shop));
        map.put("open_shop", ResourceUtil.getString(R.string.en_open_shop));
        map.put("view_shop", ResourceUtil.getString(R.string.en_view_shop));
        // like
        map.put("open_like_tab", ResourceUtil.getString(R.string.en_open_like_tab));
        //push guide
        map.put("remind_open_apppush_display", ResourceUtil.getString(R.string.evt_name_show_push_guide));
        map.put("remind_open_apppush_close", ResourceUtil.getString(R.string.evt_name_close_push_guide));
        map.put("remind_open_apppush_open", ResourceUtil.getString(R.string.evt_name_open_push_guide));
    }
}
