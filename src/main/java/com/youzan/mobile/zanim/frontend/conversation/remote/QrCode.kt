/*
 * Holds a QR code image URL read from the JSON key qrcode_url.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.google.gson.annotations.SerializedName

/**
 * qrCode is nullable, so a reply without the key leaves it null.
 */
data class QrCode(@SerializedName("qrcode_url") val qrCode: String? = null) {
    override fun toString(): String {
        return "QrCode(qrCode=$qrCode)"
    }
}
