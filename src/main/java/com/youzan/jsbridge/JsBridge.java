package com.youzan.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.youzan.jsbridge.callback.JsMethodCompatHandler;
import com.youzan.jsbridge.callback.JsMethodHandler;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.jsbridge.param.JsParamValue;
import com.youzan.x5web.JsMethodSubscriber;
import com.youzan.x5web.X5WebCallbackInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The bridge between a web page and the app. The page posts a JSON message
 * {"name": method, "params": {...}, "callback": id} to the object the web view exposes under
 * {@link #JS_INTERFACE_NAME}; every handler and subscriber registered for that name is then called
 * on the main thread.
 */
public class JsBridge {

    public static final String JS_INTERFACE_NAME = "YouzanJSBridge";

    private static final String TAG = "JsBridge";

    private final Object webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<Object>> handlers = new HashMap<>();

    /**
     * @param webView the web view this bridge serves; X5 subscribers receive it in handle.
     */
    public JsBridge(Object webView) {
        this.webView = webView;
    }

    public void subscribe(JsMethodHandler handler) {
        add(handler.methodName(), handler);
    }

    public void subscribeCompat(JsMethodCompatHandler handler) {
        add(handler.compatMethodName(), handler);
    }

    public void registerHandler(com.youzan.jsbridge.handler.JsMethodHandler handler) {
        add(handler.getName(), handler);
    }

    public void subscribe(JsMethodSubscriber subscriber) {
        add(subscriber.getName(), subscriber);
    }

    public void addSubscriber(JsMethodSubscriber subscriber) {
        subscribe(subscriber);
    }

    private void add(String name, Object handler) {
        synchronized (handlers) {
            List<Object> list = handlers.get(name);
            if (list == null) {
                list = new ArrayList<>();
                handlers.put(name, list);
            }
            list.add(handler);
        }
    }

    /**
     * Called by the page. Messages that are not JSON or carry no name are dropped.
     */
    @JavascriptInterface
    public void postMessage(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(message);
            }
        });
    }

    /**
     * Returns false when the message can't be read or no handler is registered for its name.
     */
    public boolean dispatch(String message) {
        String name;
        String callback;
        JSONObject paramsObj;
        String paramsText;
        try {
            JSONObject json = new JSONObject(message);
            name = json.optString("name");
            callback = json.optString("callback", null);
            paramsObj = json.optJSONObject("params");
            paramsText = paramsObj != null ? paramsObj.toString() : json.optString("params", "{}");
            if (paramsObj == null) {
                paramsObj = new JSONObject(paramsText);
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad message: " + message);
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        List<Object> targets;
        synchronized (handlers) {
            List<Object> list = handlers.get(name);
            if (list == null || list.isEmpty()) {
                return false;
            }
            targets = new ArrayList<>(list);
        }
        Map<String, JsParamValue> params = new HashMap<>();
        Iterator<String> keys = paramsObj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, new JsParamValue(paramsObj.isNull(key) ? null : String.valueOf(paramsObj.opt(key))));
        }
        JsMethod method = new JsMethod(name, params, callback);
        JsMethodCompat compat = new JsMethodCompat(name, paramsText, callback);
        for (Object target : targets) {
            if (target instanceof JsMethodHandler) {
                ((JsMethodHandler) target).onCall(method);
            } else if (target instanceof JsMethodCompatHandler) {
                ((JsMethodCompatHandler) target).onCompatCall(compat);
            } else if (target instanceof com.youzan.jsbridge.handler.JsMethodHandler) {
                ((com.youzan.jsbridge.handler.JsMethodHandler) target).handle(method);
            } else if (target instanceof JsMethodSubscriber) {
                com.tencent.smtt.sdk.WebView x5 = webView instanceof com.tencent.smtt.sdk.WebView
                        ? (com.tencent.smtt.sdk.WebView) webView : null;
                ((JsMethodSubscriber) target).handle(x5, compat, new X5WebCallbackInfo(callback));
            }
        }
        return true;
    }
}
