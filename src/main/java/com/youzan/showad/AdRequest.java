/*
 * Fluent collector of an ad's load parameters, bound to the engine passed in. Each setter stores a
 * value and returns this for chaining. show checks the two required inputs and then hands
 * everything to the engine's loadAd in one call.
 */
package com.youzan.showad;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.youzan.showad.manager.AdManager;

import java.util.Map;

public class AdRequest {
    private boolean skipEnabled = false;
    /**
     * Width and height are passed as -1 unless they are set.
     */
    private int width = -1;
    private int height = -1;
    private boolean loop = true;
    private String url;
    private ImageView imageView;
    private Button button;
    private Map<String, String> params;
    private String title;

    private AdManager engine;

    public AdRequest(AdManager adEngine) {
        this.engine = adEngine;
    }

    public AdRequest setWidth(int width) {
        this.width = width;
        return this;
    }

    public AdRequest setHeight(int height) {
        this.height = height;
        return this;
    }

    public AdRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public AdRequest setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public AdRequest setSkipButton(Button button) {
        this.button = button;
        return this;
    }

    public AdRequest setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * Stores the value into title, which show passes to loadAd right after params.
     */
    public AdRequest setMethod(String title) {
        this.title = title;
        return this;
    }

    /**
     * Validation comes first, so an empty url or a missing ImageView throws
     * IllegalArgumentException before the engine is touched. skipEnabled and loop have no setters,
     * so they always go as false and true.
     */
    public void show() {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be empty!");
        }
        if (imageView == null) {
            throw new IllegalArgumentException("yzImageView can not be null!");
        }

        if (engine != null) {
            engine.loadAd(url, params, title, imageView, button, skipEnabled, width, height, loop);
        }

    }
}
