package com.youzan.mobile.connect.base.annotation

/**
 * Marks the parameter that carries the request channel.
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Kdt
