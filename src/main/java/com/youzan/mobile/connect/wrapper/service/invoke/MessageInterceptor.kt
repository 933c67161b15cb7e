package com.youzan.mobile.connect.wrapper.service.invoke

/**
 * The receive handler given to the WebSocket client; frames pass through unchanged.
 */
class MessageInterceptor
