// Stand-in for the X5 WebView SDK (com.tencent.smtt): a navigation request; not the vendor's code.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {

    Uri getUrl();
}
