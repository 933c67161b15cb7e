/*
 * Server host and port; either one may be null.
 */
package com.youzan.mobile.connect.wrapper.api

data class ConnectTarget(val host: String? = null, val port: Int? = null)
