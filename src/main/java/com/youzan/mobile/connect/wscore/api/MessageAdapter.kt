package com.youzan.mobile.connect.wscore.api

/**
 * Converts between frames and the values of a service interface (see GsonMessageAdapter).
 */
interface MessageAdapter<T>
