/*
 * Alias for buildUpon: a builder prefilled from this URI, which stays unchanged.
 */
package com.youzan.mobile.zanim.util

import android.net.Uri

fun Uri.toBuilder(): Uri.Builder{
    return buildUpon()
}
