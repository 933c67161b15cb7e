/*
 * Runtime-retained public marker for functions and parameters, readable through reflection.
 */
package com.youzan.mobile.connect.base.annotation

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Tagged
