/*
 * Gson adapter that reads a polymorphic feed item by first parsing the JSON object, looking at its
 * type field, and then parsing it again as the matching subclass. Writing is left to the delegate
 * adapter passed in, usually Gson's default for the base class.
 */
package com.dornevik.mars.business.recommend.entity;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.dornevik.mars.medium.util.JsonUtils;

import java.io.IOException;

import org.json.JSONObject;

/**
 * type adapter for RecommendFeedItem
 */
public class RecommendFeedItemGsonTypeAdapter extends TypeAdapter<RecommendFeedItem> {

    protected TypeAdapter<RecommendFeedItem> defaultAdapter;

    public RecommendFeedItemGsonTypeAdapter(TypeAdapter<RecommendFeedItem> defaultAdapter) {
        this.defaultAdapter = defaultAdapter;
    }

    @Override
    public RecommendFeedItem read(JsonReader reader) throws IOException {
        try {
            // The object is read fully into a JSONObject so its type can be inspected before
            // committing to a class. The reader can only be consumed once.
            JSONObject jsonObject = new JSONObject(new com.google.gson.JsonParser().parse(reader).toString());
            //根据 type 获取该 json 对应的 类
            Class<? extends RecommendFeedItem> widgetClass =
                    RecommendFeedItem.getWidgetClassByType(jsonObject.optString("type"));

            // Returning the base class would drop the subclass's data, so an unknown or missing
            // type fails instead, e.g. {"type":"banner"} raises an IOException.
            if (widgetClass == null || widgetClass == RecommendFeedItem.class) {
                //不能找到 type 对应的 class，或者 widget 本身就是基类
                //可直接抛出异常
                throw new IOException("base store widget json contains error type or empty");
            }

            // Re-serializes the object and parses it as the subclass. If JsonUtils' Gson also
            // holds this factory, the subclass's own raw type does not match, so no recursion
            // occurs.
            return JsonUtils.fromJson(jsonObject.toString(), widgetClass);
        } catch (Exception e) {
            // Every failure, including the one thrown above, is rewrapped as an IOException, which
            // is what Gson expects from read.
            throw new IOException(e);
        }
    }

    @Override
    public void write(JsonWriter writer, RecommendFeedItem widget) throws IOException {
        defaultAdapter.write(writer, widget);
    }
}
