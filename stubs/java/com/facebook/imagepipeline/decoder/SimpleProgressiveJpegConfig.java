// Stand-in for Fresco (com.facebook): the default progressive JPEG policy; not the vendor's code.
package com.facebook.imagepipeline.decoder;

public class SimpleProgressiveJpegConfig implements ProgressiveJpegConfig {
}
