package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.mobile.zanim.IMGlideConfig;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for the app's module {@link IMGlideConfig}; Glide finds
 * it by this name. The processor does not run here, so it is checked in.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final IMGlideConfig appGlideModule;

    GeneratedAppGlideModuleImpl() {
        appGlideModule = new IMGlideConfig();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    @NonNull
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
