// Stand-in for the X5 WebView SDK (com.tencent.smtt): answers a page's prompt() through the platform result; not the vendor's code.
package com.tencent.smtt.export.external.interfaces;

public class JsPromptResult {

    private final android.webkit.JsPromptResult result;

    public JsPromptResult(android.webkit.JsPromptResult result) {
        this.result = result;
    }

    public void confirm() {
        if (result != null) {
            result.confirm();
        }
    }

    public void cancel() {
        if (result != null) {
            result.cancel();
        }
    }
}
