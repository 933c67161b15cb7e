// Stand-in for Fresco (com.facebook): progressive JPEG decoding policy; not the vendor's code.
package com.facebook.imagepipeline.decoder;

public interface ProgressiveJpegConfig {
}
