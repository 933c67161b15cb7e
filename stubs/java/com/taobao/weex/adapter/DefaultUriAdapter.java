// Stand-in for the Weex SDK (com.taobao.weex): URI adapter base that leaves URIs as they are; not the vendor's code.
package com.taobao.weex.adapter;

import android.net.Uri;

public class DefaultUriAdapter implements URIAdapter {

    @Override
    public Uri rewrite(String bundleUrl, String type, Uri uri) {
        return uri;
    }
}
