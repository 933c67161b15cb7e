/*
 * Marker type with no members, passed to WebPage.setTag to label a page.
 */
package com.youzan.mobile.ebizcore.support.web.client

interface WebTag
