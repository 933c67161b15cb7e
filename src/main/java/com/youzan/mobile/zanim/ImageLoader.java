package com.youzan.mobile.zanim;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * The casts hold only when Glide is set up to create ImRequestManager; otherwise they throw
 * ClassCastException.
 */
public final class ImageLoader {
    @NonNull
    public static ImRequestManager withContext(@NonNull Context context) {
        return (ImRequestManager) Glide.with(context);
    }

    @NonNull
    public static ImRequestManager withView(@NonNull View view) {
        return (ImRequestManager) Glide.with(view);
    }
}
