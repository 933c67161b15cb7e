/*
 * Facade over the engine class of the same name in the manager package, bound to the application
 * context. The constructor builds the engine for a fixed module name, along with an AdRequest that
 * shares that engine. The setters forward either to the engine or to the AdConfig singleton, so
 * the AdConfig values apply beyond this instance.
 */
package com.youzan.showad;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.youzan.showad.callback.AdListener;
import com.youzan.showad.core.AdConfig;
import com.youzan.showad.model.StatusCode;

public class AdManager {
    private String moduleName = "ctmatcher";
    private com.youzan.showad.manager.AdManager engine;
    private AdRequest request;
    private Context context;

    public AdManager(Context context) {
        // The application context is kept rather than the caller's, so passing an Activity does
        // not tie the engine to it.
        Context mContext = context.getApplicationContext();
        this.context = mContext;
        engine = new com.youzan.showad.manager.AdManager(mContext, moduleName);
        request = new AdRequest(engine);
    }

    public AdRequest getRequest() {
        return request;
    }

    /**
     * Sets AdConfig's animation duration. The next setters likewise map to enabled, timeout and
     * display duration.
     */
    public void setCacheDuration(long animation) {
        AdConfig.getInstance().setAnimationDuration(animation);
    }

    public void setDebugMode(Boolean enabled) {
        // Unboxing a null Boolean throws NullPointerException.
        AdConfig.getInstance().setEnabled(enabled.booleanValue());
    }

    public void setRetryInterval(long timeout) {
        AdConfig.getInstance().setTimeout(timeout);
    }

    public void setTimeout(long duaration) {
        AdConfig.getInstance().setDisplayDuration(duaration);
    }

    public void setCallback(AdListener callback) {
        if (engine != null) {
            engine.setListener(callback);
        }
    }

    public void setLayout(int howMany) {
        if (engine != null) {
            engine.setButtonVisibility(howMany);
        }
    }

    /**
     * 清除回调
     */
    public void clearAd() {
        if (engine != null) {
            engine.setListener(null);
        }
    }

    public void setStatusCode(StatusCode animationType) {
        AdConfig.getInstance().setAnimationType(animationType);
    }


    public void showWithText(@NonNull boolean pop, @NonNull String text) {
        if (engine != null) {
            engine.showText(pop, text);
        }
    }

    public void showWithImage(@NonNull boolean pop, @DrawableRes int image) {
        if (engine != null) {
            engine.showImage(pop, image);
        }
    }

}
