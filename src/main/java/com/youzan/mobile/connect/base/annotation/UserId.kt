package com.youzan.mobile.connect.base.annotation

/**
 * Marks the parameter that carries the request body (JSON text).
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class UserId
