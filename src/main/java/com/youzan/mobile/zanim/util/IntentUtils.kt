/*
 * Intent helpers that resolve an intent only within this app's own package, and read a string
 * extra with a default.
 */
package com.youzan.mobile.zanim.util

import android.content.Context
import android.content.Intent

fun Intent.checkActivityAvailable(context: Context): Intent? {
    // This mutates the receiver, so the package stays set even when null is returned.
    this.`package` = context.packageName
    return if (resolveActivity(context.packageManager) == null) null else this
}

fun Intent?.getStringExtra2(key: String, default: String = ""): String {
    // The default is returned when the intent is null or has no extra under key.
    return if (this == null || !this.hasExtra(key)) default else this.getStringExtra(key)
}

/**
 * The same check in call form: checkActivityAvailable(intent, context).
 */
@JvmName("checkActivityAvailableOf")
fun checkActivityAvailable(intent: Intent, context: Context): Intent? = intent.checkActivityAvailable(context)
