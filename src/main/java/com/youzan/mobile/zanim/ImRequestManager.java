/*
 * Subclasses Glide's RequestManager so callers get ImageRequest builders, and options stored
 * through setRequestOptions become GlideRequestOptions. Each overridden entry point (as, asBitmap,
 * asGif, download, the numbered load_N methods and the load overloads) forwards to a typed public
 * helper. Except for asTyped, each helper calls the superclass method explicitly and casts its
 * result to ImageRequest or ImRequestManager with the expected resource type. asTyped constructs
 * the ImageRequest itself instead. Options reaching setRequestOptions are converted to
 * GlideRequestOptions before the superclass stores them.
 */
package com.youzan.mobile.zanim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class ImRequestManager extends RequestManager {

    /**
     * Every override here delegates to a helper, and every helper except asTyped reaches the
     * superclass through super. That is what keeps an override and its helper from recursing into
     * each other.
     */
    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public RequestManager addDefaultRequestListener(RequestListener requestListener) {
        return addListener(requestListener);
    }

    @Override
    @NonNull
    public RequestManager applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return applyOptions(requestOptions);
    }

    /**
     * Unlike the other overrides, this one never reaches the superclass, because asTyped builds
     * the request directly.
     */
    @SuppressWarnings({"unchecked", "CheckResult"})
    @NonNull
    @Override
    @CheckResult
    public RequestBuilder as(@NonNull Class aClass) {
        return asTyped(aClass);
    }


    @SuppressWarnings({"CheckResult", "unchecked"})
    @NonNull
    @CheckResult
    @Override
    public RequestBuilder asBitmap() {
        return bitmapRequest();
    }

    @SuppressWarnings({"CheckResult", "unchecked"})
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder asDrawable() {
        return drawableRequest();
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder asFile() {
        return fileRequest();
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @CheckResult
    @NonNull
    @Override
    public RequestBuilder asGif() {
        return gifRequest();
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @CheckResult
    @NonNull
    @Override
    public RequestBuilder download(@Nullable Object o) {
        return downloadFile(o);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder downloadOnly() {
        return downloadFileOnly();
    }

    /**
     * load_2 through load_10 and the load overloads below route to the same helpers. So
     * load_2(bitmap) and load(bitmap) both end in super.load_2(bitmap); the load overloads differ
     * only in declaring Object as their return type.
     */
    @NonNull
    @Override
    @CheckResult
    public RequestBuilder load_2(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder load_3(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder load_5(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder load_6(@Nullable File file) {
        return loadFile(file);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder load_7(@Nullable @DrawableRes @RawRes Integer integer) {
        return loadResId(integer);
    }

    @CheckResult
    @Override
    @NonNull
    public RequestBuilder load_10(@Nullable Object o) {
        return loadObject(o);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder load_4(@Nullable String string) {
        return loadString(string);
    }

    @Deprecated
    @CheckResult
    @Override
    public RequestBuilder load_8(@Nullable URL url) {
        return loadUrl(url);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load_9(@Nullable byte[] bytes) {
        return loadBytes(bytes);
    }

    @NonNull
    @CheckResult
    @Override
    public Object load(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    @NonNull
    @CheckResult
    public Object load(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public Object load(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public Object load(@Nullable File file) {
        return loadFile(file);
    }

    @NonNull
    @CheckResult
    @Override
    public Object load(@Nullable @DrawableRes @RawRes Integer integer) {
        return loadResId(integer);
    }

    @NonNull
    @CheckResult
    @Override
    public Object load(@Nullable Object o) {
        return loadObject(o);
    }

    @NonNull
    @CheckResult
    @Override
    public Object load(@Nullable String string) {
        return loadString(string);
    }

    @Deprecated
    @Override
    @CheckResult
    public Object load(@Nullable URL url) {
        return loadUrl(url);
    }

    @NonNull
    @CheckResult
    @Override
    public Object load(@Nullable byte[] bytes) {
        return loadBytes(bytes);
    }

    @NonNull
    @Override
    public RequestManager setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return setDefaults(requestOptions);
    }

    /**
     * Passes everything to RequestManager unchanged; the glide and context fields that asTyped
     * reads are inherited from the superclass.
     */
    @SuppressWarnings("unchecked")
    public ImRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    public <ResourceType> ImageRequest<ResourceType> asTyped(@NonNull Class<ResourceType> resourceType) {
        // Example: asTyped(Bitmap.class) yields a new ImageRequest<Bitmap> built from glide, this
        // manager, Bitmap.class and context, without consulting any superclass method.
        return new ImageRequest<>(glide, this, resourceType, context);
    }

    /**
     * Synchronized on this manager, as is setDefaults, so option changes made through these two
     * helpers do not interleave.
     */
    @NonNull
    public synchronized ImRequestManager applyOptions(@NonNull RequestOptions requestOptions) {
        // Must stay a super call, because applyDefaultRequestOptions is overridden to call
        // applyOptions and calling it without super would recurse until the stack overflows. The
        // cast throws ClassCastException unless the superclass returns an ImRequestManager.
        return (ImRequestManager) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    public synchronized ImRequestManager setDefaults(@NonNull RequestOptions requestOptions) {
        return (ImRequestManager) super.setDefaultRequestOptions(requestOptions);
    }

    @NonNull
    public ImRequestManager addListener(RequestListener<Object> requestListener) {
        return (ImRequestManager) super.addDefaultRequestListener(requestListener);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public ImageRequest<Bitmap> bitmapRequest() {
        // Only the ImageRequest class is checked at runtime. The Bitmap type argument is erased,
        // so a mismatch would surface only where a Bitmap is read from the request.
        return (ImageRequest<Bitmap>) super.asBitmap();
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public ImageRequest<GifDrawable> gifRequest() {
        return (ImageRequest<GifDrawable>) super.asGif();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public ImageRequest<Drawable> drawableRequest() {
        return (ImageRequest<Drawable>) super.asDrawable();
    }

    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        // Every loadX helper declares Drawable as the resource type whatever the model type, so a
        // Bitmap passed here still yields ImageRequest<Drawable>.
        return (ImageRequest<Drawable>) super.load_2(bitmap);
    }

    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadDrawable(@Nullable Drawable drawable) {
        return (ImageRequest<Drawable>) super.load_3(drawable);
    }

    @NonNull
    @CheckResult
    public ImageRequest<Drawable> loadString(@Nullable String string) {
        return (ImageRequest<Drawable>) super.load_4(string);
    }

    @NonNull
    @CheckResult
    public ImageRequest<Drawable> loadUri(@Nullable Uri uri) {
        return (ImageRequest<Drawable>) super.load_5(uri);
    }

    @NonNull
    @CheckResult
    public ImageRequest<Drawable> loadFile(@Nullable File file) {
        return (ImageRequest<Drawable>) super.load_6(file);
    }

    @NonNull
    @CheckResult
    public ImageRequest<Drawable> loadResId(@Nullable @DrawableRes @RawRes Integer resId) {
        return (ImageRequest<Drawable>) super.load_7(resId);
    }


    @CheckResult
    @Deprecated
    public ImageRequest<Drawable> loadUrl(@Nullable URL url) {
        return (ImageRequest<Drawable>) super.load_8(url);
    }

    @NonNull
    @CheckResult
    public ImageRequest<Drawable> loadBytes(@Nullable byte[] bytes) {
        return (ImageRequest<Drawable>) super.load_9(bytes);
    }

    @NonNull
    @CheckResult
    public ImageRequest<Drawable> loadObject(@Nullable Object o) {
        return (ImageRequest<Drawable>) super.load_10(o);
    }

    @CheckResult
    @NonNull
    public ImageRequest<File> downloadFileOnly() {
        // downloadFileOnly and downloadFile, like fileRequest, declare File as the resource type,
        // matching what asFile produces.
        return (ImageRequest<File>) super.downloadOnly();
    }

    @CheckResult
    @NonNull
    public ImageRequest<File> downloadFile(@Nullable Object model) {
        return (ImageRequest<File>) super.download(model);
    }


    @CheckResult
    @NonNull
    public ImageRequest<File> fileRequest() {
        return (ImageRequest<File>) super.asFile();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Every options object that reaches super through this method is a GlideRequestOptions:
        // instances of it pass straight through and anything else is wrapped.
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            // Example: a plain RequestOptions carrying a placeholder goes through new
            // GlideRequestOptions().withOptions(it), and the result of that call is what super
            // stores.
            super.setRequestOptions(new GlideRequestOptions().withOptions(toSet));
        }
    }
}
