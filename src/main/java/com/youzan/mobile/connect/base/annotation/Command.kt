package com.youzan.mobile.connect.base.annotation

/**
 * The reqType a socket API method sends; read by the request builders through reflection.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Command(val type: Int)
