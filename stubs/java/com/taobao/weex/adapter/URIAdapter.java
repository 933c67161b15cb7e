// Stand-in for the Weex SDK (com.taobao.weex): rewrites resource URIs against the bundle URL; not the vendor's code.
package com.taobao.weex.adapter;

import android.net.Uri;

public interface URIAdapter {

    Uri rewrite(String bundleUrl, String type, Uri uri);
}
