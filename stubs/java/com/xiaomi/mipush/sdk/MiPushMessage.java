// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush): a push message; not the vendor's code.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
