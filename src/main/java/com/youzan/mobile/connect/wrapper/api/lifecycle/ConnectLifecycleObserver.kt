/*
 * Open base observer whose onResume and onStop do nothing, for subclasses to override selectively.
 */
package com.youzan.mobile.connect.wrapper.api.lifecycle

import com.youzan.mobile.connect.wrapper.api.ConnectApi

open class ConnectLifecycleObserver(connectAPI: ConnectApi) : IConnectLifecycleObserver(connectAPI) {
    override fun onResume() {
    }

    override fun onStop() {
    }
}
