/*
 * Runtime-retained integer priority that can be put on functions and parameters and read by
 * reflection.
 */
package com.youzan.mobile.connect.base.annotation

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Priority(val value: Int)
