// Stand-in for Fresco (com.facebook): image downloads through the app's OkHttpClient; not the vendor's code.
package com.facebook.imagepipeline.backends.okhttp3;

import com.facebook.imagepipeline.producers.NetworkFetcher;

import okhttp3.OkHttpClient;

public class OkHttpNetworkFetcher implements NetworkFetcher {

    private final OkHttpClient client;

    public OkHttpNetworkFetcher(OkHttpClient client) {
        this.client = client;
    }
}
