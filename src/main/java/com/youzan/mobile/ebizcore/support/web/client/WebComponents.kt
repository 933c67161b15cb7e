/*
 * Bundles a fragment host with its page so the two travel as one object.
 */
package com.youzan.mobile.ebizcore.support.web.client

interface WebComponents {
    val fragmentHost: WebFragmentHost

    val webPage: WebPage
}
