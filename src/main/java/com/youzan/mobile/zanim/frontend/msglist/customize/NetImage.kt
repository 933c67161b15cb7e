/*
 * Wraps a nullable image URL as a cell icon whose equality, hash and text form depend only on that
 * URL, so two instances with equal URLs compare equal.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

class NetImage(url: String?) : CellIcon() {

    var url: String? = url
        private set

    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else other is NetImage && this.url == other.url
    }

    override fun hashCode(): Int {
        return this.url?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "NetImage(url=" + this.url + ")"
    }
}
