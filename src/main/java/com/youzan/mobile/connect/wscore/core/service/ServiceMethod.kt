package com.youzan.mobile.connect.wscore.core.service

/**
 * One method of a service interface created by WsClient.create.
 */
abstract class ServiceMethod {
    abstract fun execute(os: Array<Any?>?): Any
}
