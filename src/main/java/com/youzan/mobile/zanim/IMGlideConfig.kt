/*
 * Glide app module, generated under the name IMGlide, that sends every GlideUrl load through
 * OkHttp using the client from HttpCacheClient. Manifest scanning is off, so this annotated module
 * is the only configuration.
 */
package com.youzan.mobile.zanim

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream

@GlideModule(glideName = "IMGlide")
class IMGlideConfig : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        // replace removes Glide's default loaders for this model and data pair rather than adding
        // another one beside them.
        registry.replace(GlideUrl::class.java, InputStream::class.java,
                OkHttpUrlLoader.Factory(HttpCacheClient.getClient(context)))
    }

    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
