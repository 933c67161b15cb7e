package com.youzan.mobile.zanim

import android.content.Context
import com.youzan.mobile.zanim.image.AppLabelHelper

/**
 * The app's label for texts that name the app; "应用" when no label is found.
 */
fun Context.getAppName(): String = AppLabelHelper.getAppLabel(this) ?: "应用"
