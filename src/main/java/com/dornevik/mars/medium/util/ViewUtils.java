/*
 * View helpers for resized image URLs, reflective view creation, page URI lookup through parents,
 * compound drawables, visibility and margins, and capturing a view into a compressed JPEG off the
 * main thread. ViewParamsBuilder stages width, height and margins in its own MarginLayoutParams
 * and records which ones were set in a bit mask. When apply runs, it copies only those onto the
 * view's params, either at once or when the view is next attached.
 */
package com.dornevik.mars.medium.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class ViewUtils {
    private static final String TAG = "am";

    public static String getResizedImageUrl(String url, int width, boolean crop) {
        try {
            // Any failure in the image library returns the input URL unchanged. crop passes 3
            // instead of 1 as the fifth argument.
            return com.youzan.yzimg.util.ImageUrlBuilder.buildUri(Uri.parse(url), 2, width, 0, crop ? 3 : 1, false, 80)
                    .toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 有静态 build(Context) 方法的类通过 build 创建 View，否则调用 (Context) 构造函数
     */
    public static View createView(Class<?> raw, Context context) {
        Method method;
        try {
            // Subclasses of org.androidannotations.api.view.HasViews are created through a static
            // build(Context) declared on raw itself, since getDeclaredMethod does not see
            // inherited methods. Other classes need a public (Context) constructor. Any failure is
            // logged and returns null.
            if (ClassUtil.isSubclassOf(raw, org.androidannotations.api.view.HasViews.class)) {
                method = raw.getDeclaredMethod("build", Context.class);
                return (View) method.invoke(null, context);
            } else {
                Constructor<?> constructor =
                        raw.getConstructor(Context.class);
                return (View) constructor.newInstance(context);
            }
        } catch (Exception e) {
            LogUtils.logException("ERROR", e);
            return null;
        }
    }

    public static String getPageUri(View view) {
        if (view != null) {
            // Walks up the parent chain to the first view whose id is root_view and returns its
            // page_uri tag, which is null if that tag was never set. With no such ancestor the
            // result is an empty string.
            if (view.getId() == R.id.root_view) {
                return (String) view.getTag(R.id.page_uri);
            } else {
                ViewParent parent = view.getParent();
                if (parent != null) {
                    return getPageUri((View) parent);
                }
            }
        }
        return "";
    }

    public static void setRightDrawableRes(TextView textView, int drawableRes) {
        // Resolves the resource through ResourceUtil and replaces only the right slot.
        setRightDrawable(textView, ResourceUtil.getDrawable(drawableRes));
    }

    public static void setLeftDrawableRes(TextView textView, int drawableRes) {
        setLeftDrawable(textView, ResourceUtil.getDrawable(drawableRes));
    }

    public static void setRightDrawable(TextView textView, Drawable drawable) {
        // getCompoundDrawables returns left, top, right and bottom in that order. The other three
        // slots are passed back unchanged, and all four get their intrinsic bounds.
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawable,
                drawables[3]);
    }

    public static void setLeftDrawable(TextView textView, Drawable drawable) {
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, drawables[1], drawables[2],
                drawables[3]);
    }

    public static void setTopDrawable(TextView textView, Drawable drawable) {
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawable, drawables[2],
                drawables[3]);
    }

    public static void setViewsVisible(boolean show, View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        // false means GONE, so hidden views give up their space. Null entries are skipped.
        for (View view : views) {
            if (view != null) {
                view.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static void setLeftMargin(View view, int leftMargin) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Views without params, or with params that lack margins, are left unchanged.
        // setLayoutParams re-applies the edited params so the change takes effect.
        if (layoutParams == null ||
                !(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = leftMargin;
        view.setLayoutParams(layoutParams);
    }

    public static void setTopMargin(View view, int topMargin) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Same checks as setLeftMargin.
        if (layoutParams == null ||
                !(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = topMargin;
        view.setLayoutParams(layoutParams);
    }

    public static void captureViewToFile(final android.view.View view, final int visibleHeight, io.reactivex.Observer<String> callback) {
        // The map step runs on an io thread. It draws the view into a bitmap of its width by
        // visibleHeight, clipped to the screen width, saves it, then compresses it into a new temp
        // JPEG. The String that compressImage returns reaches callback on the main thread, and an
        // exception thrown inside apply reaches callback.onError.
        io.reactivex.Observable.just(1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(Integer ignored) throws Exception {
                        final Bitmap bitmap =
                                Bitmap.createBitmap(view.getWidth(), visibleHeight, Bitmap.Config.ARGB_8888);
                        bitmap.setDensity(MarsAppLike.application().getResources().getDisplayMetrics().densityDpi);
                        final android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
                        canvas.clipRect(0, 0, ResourceUtil.getScreenWidth(),
                                visibleHeight);
                        view.draw(canvas);
                        // 将画布置空
                        canvas.setBitmap(null);
                        File capturedFile = FileUtils.saveBitmap(bitmap);
                        File output = FileUtils.createJpegTempFile();

                        // Quality 70, 480 and maxSize 600 are passed straight to compressImage
                        // along with the source and output paths.
                        int maxSize = 600;
                        int quality = 70;
                        return ImageUtils.compressImage(capturedFile.getAbsolutePath(), output.getAbsolutePath(), quality, 480, maxSize);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Each call returns a new builder, and nothing reaches the view until apply or apply2.
     */
    public static ViewParamsBuilder createLayoutBuilder(View view) {
        return new ViewParamsBuilder(view);
    }

    /**
     * 构造view参数
     * <p/>
     * 等价于:
     * <pre>
     * View view = findViewById(id);
     * LayoutParams lp = (LayoutParams) view.getLayoutParams();
     * lp.width = 100;
     * view.setLayoutParams(params);
     * </pre>
     */
    public static class ViewParamsBuilder {
        /**
         * Each flag is a distinct bit, so changedFlags can record any mix of setters. For example,
         * width plus left margin is 1 | 4 = 5.
         */
        private static final int SET_WIDTH = 1;
        private static final int SET_HEIGHT = 2;
        private static final int SET_LEFT_MARGIN = 4;
        private static final int SET_TOP_MARGIN = 8;
        private static final int SET_RIGHT_MARGIN = 16;
        private static final int SET_BOTTOM_MARGIN = 32;

        /**
         * The constructor always makes these staging params a MarginLayoutParams, so the margin
         * setters always take effect here. Their values reach the view only through applyParams.
         */
        private ViewGroup.LayoutParams layoutParams = null;
        private View view = null;
        private int changedFlags = 0;

        public ViewParamsBuilder(View view) {
            this.view = view;
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        /**
         * Margin setters take a dimension resource id and store its pixel size, while setWidth and
         * setHeight take raw values.
         */
        public ViewParamsBuilder setLeftMargin(int resId) {
            if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin =
                        ResourceUtil.getDimensionPixelSize(resId);
                addFlag(SET_LEFT_MARGIN);
            }
            return this;
        }

        public ViewParamsBuilder setRightMargin(int resId) {
            if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin =
                        ResourceUtil.getDimensionPixelSize(resId);
                addFlag(SET_RIGHT_MARGIN);
            }
            return this;
        }

        public ViewParamsBuilder setTopMargin(int resId) {
            if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = ResourceUtil.getDimensionPixelSize(resId);
                addFlag(SET_TOP_MARGIN);
            }
            return this;
        }

        public ViewParamsBuilder setBottomMargin(int resId) {
            if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin =
                        ResourceUtil.getDimensionPixelSize(resId);
                addFlag(SET_BOTTOM_MARGIN);
            }
            return this;
        }

        /**
         * The value is stored as given, so MATCH_PARENT and WRAP_CONTENT work as well as pixel
         * sizes.
         */
        public ViewParamsBuilder setHeight(int height) {
            if (layoutParams != null) {
                layoutParams.height = height;
                addFlag(SET_HEIGHT);
            }
            return this;
        }

        public ViewParamsBuilder setWidth(int width) {
            if (layoutParams != null) {
                layoutParams.width = width;
                addFlag(SET_WIDTH);
            }
            return this;
        }

        /**
         * Aliases of setWidth and setHeight.
         */
        public ViewParamsBuilder width(int width) {
            return setWidth(width);
        }

        public ViewParamsBuilder height(int height) {
            return setHeight(height);
        }

        /**
         * apply and apply2 behave identically.
         */
        public void apply() {
            apply2();
        }

        public void apply2() {
            // If the view already has params, they are updated and set again at once. Otherwise a
            // one-shot attach listener applies the changes on first attach, expecting params to
            // exist by then, and then removes itself.
            if (view != null && layoutParams != null) {
                ViewGroup.LayoutParams originParams = view.getLayoutParams();
                if (originParams != null) {
                    applyParams(originParams);
                    view.setLayoutParams(originParams);
                } else {
                    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            ViewGroup.LayoutParams params = v.getLayoutParams();
                            applyParams(params);
                            v.setLayoutParams(params);

                            v.removeOnAttachStateChangeListener(this);
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {

                        }
                    });
                }
            }
        }

        /**
         * True once the setter for flag has run on this builder. Flags are never cleared, so
         * applying the same builder again copies the same fields again.
         */
        private boolean isFlagSet(int flag) {
            return (flag & changedFlags) != 0;
        }

        private void addFlag(int flag) {
            changedFlags |= flag;
        }

        /**
         * Only flagged fields are copied, so the view keeps its own values for the rest and the
         * staging WRAP_CONTENT defaults are never applied unless set. Width and height are copied
         * for any params type, while margins need MarginLayoutParams on the view.
         */
        private void applyParams(ViewGroup.LayoutParams originParams) {
            if (isFlagSet(SET_WIDTH)) {
                originParams.width = layoutParams.width;
            }
            if (isFlagSet(SET_HEIGHT)) {
                originParams.height = layoutParams.height;
            }

            if (!(originParams instanceof ViewGroup.MarginLayoutParams) ||
                    !(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                return;
            }

            if (isFlagSet(SET_LEFT_MARGIN)) {
                ((ViewGroup.MarginLayoutParams) originParams).leftMargin =
                        ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin;
            }
            if (isFlagSet(SET_TOP_MARGIN)) {
                ((ViewGroup.MarginLayoutParams) originParams).topMargin =
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
            }
            if (isFlagSet(SET_RIGHT_MARGIN)) {
                ((ViewGroup.MarginLayoutParams) originParams).rightMargin =
                        ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin;
            }
            if (isFlagSet(SET_BOTTOM_MARGIN)) {
                ((ViewGroup.MarginLayoutParams) originParams).bottomMargin =
                        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
            }
        }
    }
}
