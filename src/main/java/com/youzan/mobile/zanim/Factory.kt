package com.youzan.mobile.zanim

/**
 * The IM service locator under the names most screens use: Factory.get() is ImFactory.getInstance().
 */
typealias Factory = ImFactory

typealias FactoryImpl = ImFactory

/**
 * The Glide facade (ImageLoader.java) under the name the screens use.
 */
typealias ZanimImageLoader = ImageLoader
