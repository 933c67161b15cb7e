/*
 * Keeps article detail entities in a static map keyed by article id, reached through a lazily
 * created singleton. Every method is synchronized on the instance, and because the map is static,
 * any instance sees the same entries.
 */
package com.dornevik.mars.business.found;

import android.support.annotation.Nullable;

import com.dornevik.mars.business.found.entity.ArticleDetailEntity;

import java.util.HashMap;

public class ArticleDetailCache {

    private static ArticleDetailCache instance;
    private static HashMap<Long, ArticleDetailEntity> articles = new HashMap<>();

    public static synchronized ArticleDetailCache getInstance() {
        if (instance == null) {
            instance = new ArticleDetailCache();
        }
        return instance;
    }

    public synchronized void put(long id, ArticleDetailEntity entity) {
        articles.put(id, entity);
    }

    public synchronized boolean contains(long id) {
        return articles.containsKey(id);
    }

    @Nullable
    public synchronized ArticleDetailEntity get(long id) {
        // A missing id and an id stored with a null entity both come back as null.
        if (articles.containsKey(id)) {
            return articles.get(id);
        }
        return null;
    }

    public synchronized void clear() {
        articles.clear();
    }
}
