/*
 * Holds display options for the privacy screen; only content and enabled are mutable, while the
 * other vals stay null apart from the fixed configFileName.
 */
package com.youzan.mobile.privacypolicytool.data

import android.graphics.drawable.Drawable

class PrivacyConfig {
    val title: String? = null
    var content: String? = null
    val policyUrl: String? = null
    val iconResId: Int? = null
    val logoDrawable: Drawable? = null
    val bannerDrawable: Drawable? = null
    val textColorRes: Int? = null
    val backDrawable: Drawable? = null
    val closeDrawable: Drawable? = null
    val shareDrawable: Drawable? = null
    val configFileName: String = "privacy_sdk_config.json"
    var enabled = true
}
