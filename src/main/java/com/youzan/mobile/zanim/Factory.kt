package com.youzan.mobile.zanim

/**
 * The IM service locator under the names most screens use: Factory.get() is ImFactory.getInstance().
 */
typealias Factory = ImFactory

typealias FactoryImpl = ImFactory
