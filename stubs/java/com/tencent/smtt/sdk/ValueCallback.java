// Stand-in for the X5 WebView SDK (com.tencent.smtt): the value callback, the platform interface under X5's name; not the vendor's code.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
