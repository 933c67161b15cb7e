package com.youzan.mobile.connect.base

/**
 * Process-wide settings that stay null until assigned, so readers must handle null.
 */
object BaseConfig {

    var authToken: String ?= null

    var baseUrl: String ?= null
}
