/*
 * Marker type with no members, passed to WebInterceptor.handle with the page.
 */
package com.youzan.mobile.ebizcore.support.web.handler

interface WebFilter
