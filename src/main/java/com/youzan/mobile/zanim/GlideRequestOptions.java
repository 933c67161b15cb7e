/*
 * Narrows Glide's request-option setters so that chained calls keep the GlideRequestOptions type.
 * Each with* method calls the matching setter on super and casts the result back to
 * GlideRequestOptions. Each overridden setter forwards to its with* partner, so both names end up
 * at the same superclass code. The super qualifier is what keeps the pair from calling each other
 * forever. The casts rely on the superclass returning either this object or a copy of it, which
 * keeps the runtime class, and copy, clone and clone_2 all go through super.clone_2 for that
 * reason.
 */
package com.youzan.mobile.zanim;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} subclass whose setters return this type, so calls can be chained without casts.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Forwards to withOptions, so the base-named apply and the typed merge both run the superclass
     * apply in one place.
     */
    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions apply(@NonNull BaseRequestOptions toApply) {
        return withOptions(toApply);
    }

    /**
     * Forwards to autoCloned. Under Glide's contract, once autoClone is set, later setter calls
     * act on a fresh copy instead of failing on a locked object.
     */
    @NonNull
    @Override
    public BaseRequestOptions autoClone() {
        return autoCloned();
    }

    /**
     * Each zero-argument scaling setter (centerCrop, centerInside, circleCrop, fitCenter and their
     * optional forms) forwards to the with* method of the same shape. That method calls super, so
     * this override is not entered again.
     */
    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions centerCrop() {
        return withCenterCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions centerInside() {
        return withCenterInside();
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions circleCrop() {
        return withCircleCrop();
    }

    /**
     * clone_2 and clone both return copy().
     */
    @CheckResult
    @Override
    public BaseRequestOptions clone_2() {
        return copy();
    }

    /**
     * Declares CloneNotSupportedException to match Object.clone, but the class implements
     * Cloneable and copy() declares no checked exception.
     */
    @CheckResult
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions decode(@NonNull Class decodeClass) {
        return withDecodeType(decodeClass);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions disallowHardwareConfig() {
        return withoutHardwareConfig();
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return withDiskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions dontAnimate() {
        return withoutAnimation();
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions dontTransform() {
        return withoutTransform();
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return withDownsample(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return withEncodeFormat(format);
    }

    /**
     * The 0 to 100 range is only a lint annotation. Any int is passed straight through to
     * withEncodeQuality and then to the superclass.
     */
    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions encodeQuality(@IntRange(from = 0L, to = 100L) int quality) {
        return withEncodeQuality(quality);
    }

    /**
     * The int and Drawable overloads of error, fallback and placeholder forward to separate with*
     * methods. The Res-suffixed ones take a drawable resource id, and the others take a Drawable
     * that may be null.
     */
    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions error(@DrawableRes int resourceId) {
        return withErrorRes(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions error(@Nullable Drawable drawable) {
        return withError(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions fallback(@DrawableRes int resourceId) {
        return withFallbackRes(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions fallback(@Nullable Drawable drawable) {
        return withFallback(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions fitCenter() {
        return withFitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions format(@NonNull DecodeFormat format) {
        return withDecodeFormat(format);
    }

    /**
     * frameTimeMicros is in microseconds and annotated non-negative. As with the other range
     * annotations, nothing here checks it at run time.
     */
    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions frame(@IntRange(from = 0L) long frameTimeMicros) {
        return withFrame(frameTimeMicros);
    }

    /**
     * Forwards to locked. Under Glide's contract, a locked options object rejects further setter
     * calls unless autoClone is on.
     */
    @NonNull
    @Override
    public BaseRequestOptions lock() {
        return locked();
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions onlyRetrieveFromCache(boolean flag) {
        return withOnlyRetrieveFromCache(flag);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions optionalCenterCrop() {
        return withOptionalCenterCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions optionalCenterInside() {
        return withOptionalCenterInside();
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions optionalCircleCrop() {
        return withOptionalCircleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions optionalFitCenter() {
        return withOptionalFitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions optionalTransform(@NonNull Transformation transformation) {
        return withOptionalTransform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions optionalTransform(@NonNull Class resourceClass, @NonNull Transformation transformation) {
        return withOptionalTransformOf(resourceClass, transformation);
    }

    /**
     * override(int) maps to withOverride, one size used for both width and height, while
     * override(width, height) maps to withOverrideSize. Keep the two names straight when adding
     * callers.
     */
    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions override(int size) {
        return withOverride(size);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions override(int width, int height) {
        return withOverrideSize(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions placeholder(@DrawableRes int resourceId) {
        return withPlaceholderRes(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions placeholder(@Nullable Drawable drawable) {
        return withPlaceholder(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions priority(@NonNull Priority priority) {
        return withPriority(priority);
    }

    /**
     * T ties value to the option's type. withOption re-declares it as Y and passes both unchanged
     * to super.set.
     */
    @CheckResult
    @NonNull
    @Override
    public <T> BaseRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        return withOption(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions signature(@NonNull Key signature) {
        return withSignature(signature);
    }

    /**
     * Annotated 0 to 1, so 0.5 asks for half the target size. The range is not enforced in this
     * class.
     */
    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions sizeMultiplier(@FloatRange(from = 0.0f, to = 1.0f) float sizeMultiplier) {
        return withSizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions skipMemoryCache(boolean skip) {
        return withSkipMemoryCache(skip);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions theme(@Nullable Resources.Theme theme) {
        return withTheme(theme);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions timeout(@IntRange(from = 0L) int timeout) {
        return withTimeout(timeout);
    }

    /**
     * Raw Transformation and Class parameters on these overrides match the raw superclass
     * signatures. The with* methods take generic forms, so passing a raw value there is an
     * unchecked conversion that the compiler allows with a warning.
     */
    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions transform(@NonNull Transformation transformation) {
        return withTransform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions transform(@NonNull Class resourceClass, @NonNull Transformation transformation) {
        return withTransformOf(resourceClass, transformation);
    }

    @CheckResult
    @SafeVarargs
    @NonNull
    @Override
    public final BaseRequestOptions transform(@NonNull Transformation... transformations) {
        return withTransforms(transformations);
    }

    /**
     * Marked deprecated here as in Glide's base class. It forwards to withLegacyTransforms, which
     * is kept apart from transform(...) and its path through withTransforms.
     */
    @CheckResult
    @SafeVarargs
    @NonNull
    @Deprecated
    @Override
    public final BaseRequestOptions transforms(@NonNull Transformation... transformations) {
        return withLegacyTransforms(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions useAnimationPool(boolean useAnimationPool) {
        return withAnimationPool(useAnimationPool);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return withUnlimitedSourceGeneratorsPool(flag);
    }

    /**
     * From here down, each with* method is the single place that calls the superclass setter. The
     * cast would only fail with ClassCastException if super returned an object of some other
     * class.
     */
    @CheckResult
    @NonNull
    public GlideRequestOptions withSizeMultiplier(@FloatRange(from = 0.0f, to = 1.0f) float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withAnimationPool(boolean useAnimationPool) {
        return (GlideRequestOptions) super.useAnimationPool(useAnimationPool);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withOnlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withPriority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withPlaceholder(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withPlaceholderRes(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withFallback(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withFallbackRes(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.fallback(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withError(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withErrorRes(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withTheme(@Nullable Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withSkipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withOverrideSize(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withOverride(int size) {
        return (GlideRequestOptions) super.override(size);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withSignature(@NonNull Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    /**
     * The single copy path. It calls super.clone_2 directly, because calling clone_2 or clone on
     * this object would come back here through the overrides above.
     */
    @CheckResult
    public GlideRequestOptions copy() {
        return (GlideRequestOptions) super.clone_2();
    }

    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions withOption(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withDecodeType(@NonNull Class<?> decodeClass) {
        return (GlideRequestOptions) super.decode(decodeClass);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withEncodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequestOptions) super.encodeFormat(format);
    }

    /**
     * @param quality The value between 0 and 100.
     */
    @CheckResult
    @NonNull
    public GlideRequestOptions withEncodeQuality(@IntRange(from = 0, to = 100) int quality) {
        return (GlideRequestOptions) super.encodeQuality(quality);
    }

    /**
     * Chooses the video frame at frameTimeMicros when the source is a video.
     */
    @CheckResult
    @NonNull
    public GlideRequestOptions withFrame(@IntRange(from = 0) long frameTimeMicros) {
        return (GlideRequestOptions) super.frame(frameTimeMicros);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withDecodeFormat(@NonNull DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withoutHardwareConfig() {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withDownsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withTimeout(@IntRange(from = 0) int timeout) {
        return (GlideRequestOptions) super.timeout(timeout);
    }

    /**
     * Each optional* variant sits next to its non-optional twin, and both forward to the
     * superclass method of the same name.
     */
    @CheckResult
    @NonNull
    public GlideRequestOptions withOptionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withCenterCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withOptionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withFitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withOptionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withCenterInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withOptionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withCircleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    /**
     * withTransform and withTransforms are typed to Bitmap transformations. withTransformOf and
     * withOptionalTransformOf take a resource class so that other resource types can be
     * transformed.
     */
    @CheckResult
    @NonNull
    public GlideRequestOptions withTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @CheckResult
    @SafeVarargs
    @NonNull
    public final GlideRequestOptions withTransforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transform(transformations);
    }

    @CheckResult
    @SafeVarargs
    @NonNull
    @Deprecated
    public final GlideRequestOptions withLegacyTransforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transforms(transformations);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withOptionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    /**
     * Y links resourceClass to the transformation's type, so a mismatch fails to compile. The
     * raw-typed optionalTransform override reaches this method with no such check.
     */
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions withOptionalTransformOf(@NonNull Class<Y> resourceClass,
                                                           @NonNull Transformation<Y> transformation) {
        return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions withTransformOf(@NonNull Class<Y> resourceClass,
                                                   @NonNull Transformation<Y> transformation) {
        return (GlideRequestOptions) super.transform(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withoutTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions withoutAnimation() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    /**
     * Accepts any BaseRequestOptions<?>, not only GlideRequestOptions, and returns this type after
     * super.apply.
     */
    @CheckResult
    @NonNull
    public GlideRequestOptions withOptions(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @NonNull
    public GlideRequestOptions locked() {
        return (GlideRequestOptions) super.lock();
    }

    @NonNull
    public GlideRequestOptions autoCloned() {
        return (GlideRequestOptions) super.autoClone();
    }
}
