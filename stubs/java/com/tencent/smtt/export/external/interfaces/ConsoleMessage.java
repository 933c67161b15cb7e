// Stand-in for the X5 WebView SDK (com.tencent.smtt): a page console message; not the vendor's code.
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {

    enum MessageLevel { TIP, LOG, WARNING, ERROR, DEBUG }

    String message();

    MessageLevel messageLevel();
}
