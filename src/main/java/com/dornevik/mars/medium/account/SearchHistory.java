/*
 * Keeps search history per key, for example one list for goods and one for stores, with one shared
 * instance per key held in a static map. An instance loads its word map from the user's
 * SharedPrefs when created, and each add or clear posts SearchHistoryChangedEvent and writes the
 * whole map back. Hot words are a separate static list read from the default SharedPrefs by
 * loadHotWords.
 */
package com.dornevik.mars.medium.account;

import com.google.gson.reflect.TypeToken;
import com.dornevik.mars.business.search.entity.QueryHotWords;
import com.dornevik.mars.business.search.entity.QueryWords;
import com.dornevik.mars.medium.event.SearchHistoryChangedEvent;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.SharedPrefs;
import com.dornevik.mars.medium.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHistory {

    private static final String[] defaultWords = new String[] {"秋装", "手机",
    "连衣裙", "高跟鞋", "手表", "面膜", "手链", "情人节礼物", "饰品"};

    private static List<QueryHotWords> hotWords;

    public static String TYPE_GOODS = "TYPE_GOODS";

    public static String TYPE_STORE = "TYPE_STORE";

    private static HashMap<String, SearchHistory> instances = new HashMap<>();

    private HashMap<String, QueryWords> histories;

    private String key;

    /**
     * Returns the cached instance for key or creates, loads and caches a new one, so all callers
     * with the same key share one history map.
     */
    public static SearchHistory getInstance(String key) {
        if (instances.containsKey(key)) {
            return instances.get(key);
        }
        SearchHistory history = new SearchHistory(key);
        instances.put(key, history);
        return history;
    }

    public SearchHistory(String key) {
        this.key = key;
        loadHistory();
    }

    /**
     * Empty or missing stored content leaves hotWords as it was, which stays null if nothing was
     * ever loaded.
     */
    public static void loadHotWords() {
        String content = SharedPrefs.getDefault().getString(hotWordsKey());
        if (StringUtil.isAllNotEmpty(content)) {
            hotWords = JsonUtils.fromJsonToList(content, QueryHotWords.class);
        }
    }

    /**
     * A parse failure is logged, and a failed or empty read leaves an empty map, so histories is
     * never null after construction.
     */
    private void loadHistory() {
        try {
            Type type = new TypeToken<HashMap<String, QueryWords>>(){}.getType();
            this.histories = JsonUtils.fromJson(SharedPrefs.getUser().getString(historyKey()), type);
        } catch (Exception e) {
            LogUtils.logException("ERROR", e);
        }
        if (this.histories == null) {
            this.histories = new HashMap<>();
        }
    }

    public List<QueryWords> getHistory() {
        List<QueryWords> list = new ArrayList<>();
        for (Map.Entry<String, QueryWords> entry : histories.entrySet()) {
            list.add(entry.getValue());
        }
        // Order comes from QueryWords' own ordering; the result is then cut to at most 15 entries,
        // so with 20 stored words only the first 15 after sorting are returned, while all 20 stay
        // stored.
        Collections.sort(list);
        if (list.size() > 15) {
            list = list.subList(0, 15);
        }
        return list;
    }

    /**
     * Words are keyed by their text, so adding an existing word replaces its entry with a freshly
     * built QueryWords instead of adding a duplicate; a word rejected by StringUtil.isAllNotEmpty
     * changes nothing and posts no event.
     */
    public void addHistory(String word) {
        if (StringUtil.isAllNotEmpty(word)) {
            if (histories.containsKey(word)) {
                histories.remove(word);
            }
            QueryWords item = new QueryWords(word);
            histories.put(word, item);
            // The event is posted after the map changes but before the write to prefs, so
            // listeners that read getHistory already see the new word.
            EventBusUtils.post(new SearchHistoryChangedEvent());
            saveHistory();
        }
    }

    public void clearHistory() {
        histories.clear();
        EventBusUtils.post(new SearchHistoryChangedEvent());
        saveHistory();
    }

    private void saveHistory() {
        SharedPrefs.getUser().put(historyKey(), JsonUtils.toJson(histories));
    }

    /**
     * With key "TYPE_GOODS" this yields "new_entity_key_search_history_TYPE_GOODS", so each key
     * has its own pref entry.
     */
    private String historyKey() {
        return String.format("new_entity_%s%s", "key_search_history_", key);
    }

    private static String hotWordsKey() {
        // Yields "key_search_history__hot_words", with two underscores, as one entry shared by all
        // keys.
        return String.format("%s_hot_words", "key_search_history_");
    }
}
