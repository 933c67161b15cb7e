/*
 * Two preset targets; the WebSocket one includes its scheme and no port.
 */
package com.youzan.mobile.connect.wrapper.api

val defaultTarget = ConnectTarget("im-app.example", 7079)

val wsTarget = ConnectTarget("wss://im-ws.example", null)
