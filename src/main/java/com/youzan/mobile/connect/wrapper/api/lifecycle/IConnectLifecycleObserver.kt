package com.youzan.mobile.connect.wrapper.api.lifecycle

import com.youzan.mobile.connect.wrapper.api.ConnectApi

/**
 * Receives the process lifecycle (ProcessLifecycleOwner) through AndroidFullLifecycleObserverAdapter.
 * Every callback is a no-op by default. The process comes to the foreground on ON_START and goes
 * to the background on ON_STOP, so onStart/onStop report onForeground/onBackground.
 */
abstract class IConnectLifecycleObserver(protected val connectApi: ConnectApi) {

    open fun onCreate() {}

    open fun onStart() {
        onForeground()
    }

    open fun onResume() {}

    open fun onPause() {}

    open fun onStop() {
        onBackground()
    }

    open fun onDestroy() {}

    open fun onForeground() {}

    open fun onBackground() {}
}
