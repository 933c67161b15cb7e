// Stand-in for Fresco (com.facebook): keeps the pipeline configuration; no image pipeline runs here; not the vendor's code.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {

    private static volatile ImagePipelineConfig config;

    public static void initialize(Context context, ImagePipelineConfig config) {
        Fresco.config = config;
    }
}
