package com.youzan.showad.callback;

import com.youzan.showad.model.AdResponse;

import java.lang.reflect.Type;

/**
 * What the splash ad reports to the app. The app overrides adShowVisible (the ad image is on
 * screen), returnImageData (the ad data arrived), adShowEnd (skipped or timed out),
 * interceptError (true: the app handles data and errors itself) and returnImageDataError.
 * The engine calls them through onShown, onDataReady, onSkip, shouldParse and onError.
 */
public abstract class AdListener {

    /**
     * The type the ad JSON is parsed into with Gson; String hands over the JSON text as it is.
     */
    public Type dataType = String.class;

    public abstract void adShowVisible(Object data);

    public abstract void returnImageData(Object data);

    public abstract void adShowEnd();

    public abstract boolean interceptError();

    public abstract void returnImageDataError(AdResponse response);

    public boolean shouldParse() {
        return interceptError();
    }

    public void onShown(Object data) {
        adShowVisible(data);
    }

    public void onDataReady(Object data) {
        returnImageData(data);
    }

    public void onSkip() {
        adShowEnd();
    }

    public void onError(AdResponse response) {
        returnImageDataError(response);
    }
}
