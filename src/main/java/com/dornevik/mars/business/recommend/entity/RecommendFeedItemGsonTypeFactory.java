/*
 * Registers the feed-item adapter for exactly the RecommendFeedItem type and returns null for
 * every other type, so Gson keeps looking through its other factories.
 */
package com.dornevik.mars.business.recommend.entity;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * factory for RecommendFeedItemGsonTypeAdapter
 */
public class RecommendFeedItemGsonTypeFactory implements TypeAdapterFactory {

    /**
     * getDelegateAdapter skips this factory, so the wrapped adapter is the next one Gson would
     * choose. This keeps write from calling back into this adapter.
     */
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        //noinspection unchecked
        return type.getRawType() != RecommendFeedItem.class ? null : (TypeAdapter<T>) new RecommendFeedItemGsonTypeAdapter(
                (TypeAdapter<RecommendFeedItem>)
                        gson.getDelegateAdapter(this, (TypeToken<RecommendFeedItem>) type));
    }
}
