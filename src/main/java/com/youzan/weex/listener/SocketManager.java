/*
 * A single shared WebSocket client that turns "hash" messages from a dev server into onForeground
 * calls on registered listeners. connect opens the socket, and close sends a normal closure. The
 * first hash received only sets the baseline. Each later hash that differs from the stored one
 * notifies every listener. The listener list and the last hash are shared by all callers through
 * the one instance.
 */
package com.youzan.weex.listener;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.youzan.weex.WeexLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class SocketManager {
    private static SocketManager INSTANCE = new SocketManager();

    private WebSocket socket = null;
    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Empty means no hash has been received yet. The first hash then becomes the baseline without
     * a refresh.
     */
    private String lastHash = "";

    private SocketManager() {
    }

    public static SocketManager getInstance() {
        return INSTANCE;
    }

    /**
     * 添加监听器
     *
     * @param listener
     */
    public void addListener(ForegroundListener listener) {
        if (listener == null) {
            return;
        }

        // A listener already in the list is not added again, so it is notified only once per
        // refresh.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * 移除监听器
     *
     * @param listener
     */
    public void removeListener(ForegroundListener listener) {
        // The copy-on-write list lets listeners be removed while onMessage is iterating over it.
        listeners.remove(listener);
    }

    public boolean close() {
        if (socket != null) {
            // Code 1000 is the WebSocket normal-closure status. With no socket, this does nothing
            // and still returns true.
            socket.close(1000, "activity finish!");
        }
        return true;
    }

    /**
     * Each call builds a new client with a 6000-second read timeout and replaces the stored
     * socket. The method returns true even when building the request throws and only logs the
     * error.
     */
    public boolean connect(String url) {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(6000, TimeUnit.SECONDS)
                .build();
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("sec-websocket-protocol", "echo-protocol")
                    .build();
            SocketListener socketListener = new SocketListener();
            // The socket is stored at once, so close works before the connection opens. onOpen
            // stores the same socket again.
            socket = client.newWebSocket(request, socketListener);
        } catch (Exception e) {
            WeexLog.logException(e);
        }
        return true;
    }

    class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            WeexLog.logDebug(text);
            JSONObject data = JSONObject.parseObject(text);
            String type = data.getString("type");
            // Only messages of type "hash" are handled. Other types are logged and otherwise
            // ignored.
            if (type.equals("hash")) {
                String hash = data.getString("data");
                if (!hash.equals(lastHash)) {
                    // For the hashes "a", "a", "b", the first "a" sets the baseline, the second
                    // "a" matches it, and "b" notifies every listener.
                    if (TextUtils.isEmpty(lastHash)) {
                        lastHash = hash;
                    } else {
                        lastHash = hash;//刷新
                        for (ForegroundListener listener : listeners) {
                            if (listener != null) {
                                listener.onForeground();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
        }
    }

}
