/*
 * Process-wide mutable token and host, both null until a caller assigns them.
 */
package com.youzan.mobile.connect

object ConnectConfig {

    var token: String ?= null

    var host: String ?= null
}
