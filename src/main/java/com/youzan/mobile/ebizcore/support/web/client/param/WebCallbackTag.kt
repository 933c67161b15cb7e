/*
 * Marker type with no members, passed to chrome and resource callbacks.
 */
package com.youzan.mobile.ebizcore.support.web.client.param

interface WebCallbackTag
