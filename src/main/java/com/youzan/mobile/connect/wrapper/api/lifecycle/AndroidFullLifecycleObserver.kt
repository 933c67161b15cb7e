/*
 * Marker interface extending LifecycleObserver with no members of its own.
 */
package com.youzan.mobile.connect.wrapper.api.lifecycle

import android.arch.lifecycle.LifecycleObserver

interface AndroidFullLifecycleObserver : LifecycleObserver
