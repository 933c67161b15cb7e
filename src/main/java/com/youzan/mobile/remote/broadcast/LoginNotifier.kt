package com.youzan.mobile.remote.broadcast

/**
 * Marks a sender of the login broadcast.
 */
interface LoginNotifier
