// Stand-in for Fresco (com.facebook): the pipeline settings the app builds; not the vendor's code.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.producers.NetworkFetcher;

public class ImagePipelineConfig {

    private final Context context;
    private final ProgressiveJpegConfig progressiveJpegConfig;
    private final boolean downsampleEnabled;
    private final NetworkFetcher networkFetcher;
    private final boolean resizeAndRotateEnabledForNetwork;

    private ImagePipelineConfig(Builder builder) {
        context = builder.context;
        progressiveJpegConfig = builder.progressiveJpegConfig;
        downsampleEnabled = builder.downsampleEnabled;
        networkFetcher = builder.networkFetcher;
        resizeAndRotateEnabledForNetwork = builder.resizeAndRotateEnabledForNetwork;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private ProgressiveJpegConfig progressiveJpegConfig;
        private boolean downsampleEnabled;
        private NetworkFetcher networkFetcher;
        private boolean resizeAndRotateEnabledForNetwork;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setProgressiveJpegConfig(ProgressiveJpegConfig config) {
            progressiveJpegConfig = config;
            return this;
        }

        public Builder setDownsampleEnabled(boolean enabled) {
            downsampleEnabled = enabled;
            return this;
        }

        public Builder setNetworkFetcher(NetworkFetcher fetcher) {
            networkFetcher = fetcher;
            return this;
        }

        public Builder setResizeAndRotateEnabledForNetwork(boolean enabled) {
            resizeAndRotateEnabledForNetwork = enabled;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
