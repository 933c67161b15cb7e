// Stand-in for Fresco (com.facebook): keeps the pipeline configuration; no image pipeline runs here; not the vendor's code.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class Fresco {

    private static volatile ImagePipelineFactory factory;

    public static void initialize(Context context, ImagePipelineConfig config) {
        factory = new ImagePipelineFactory(config);
    }

    public static ImagePipelineFactory getImagePipelineFactory() {
        if (factory == null) {
            throw new NullPointerException("Fresco.initialize() has not been called");
        }
        return factory;
    }
}
