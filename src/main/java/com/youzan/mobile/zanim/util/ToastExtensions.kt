/*
 * Shows a short toast from a ViewModel on any thread by posting to the main looper, using the
 * application context.
 */
package com.youzan.mobile.zanim.util

import android.arch.lifecycle.AndroidViewModel
import android.os.Handler
import android.os.Looper
import android.widget.Toast

private val mainHandler = Handler(Looper.getMainLooper())

fun AndroidViewModel.toast(content: String) {
    mainHandler.post { Toast.makeText(getApplication(), content, Toast.LENGTH_SHORT).show() }
}
