// Stand-in for Fresco (com.facebook): the image download transport; not the vendor's code.
package com.facebook.imagepipeline.producers;

public interface NetworkFetcher {
}
