/*
 * Returns the configured avatar URL with the thumbnail suffix appended, reading
 * ZanIMManager.imConfig again on every call.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.ZanIMManager

internal class AvatarThumbnailUrlProvider : Function0<String> {
    override fun invoke(): String {
        return ZanIMManager.imConfig.info.avatarUrl + "?imageView2/2/w/80/h/80"

    }

    companion object {
        val instance = AvatarThumbnailUrlProvider()
    }
}
