/*
 * Supplies SpeakerAPI's default peripheralType and source, choosing source by isRetailShop().
 */
package com.youzan.mobile.zanim.frontend.settings.speaker

import com.youzan.mobile.zanim.isRetailShop

private const val SPEAKER_TEMPLATE_ID = 1007001
fun getTemplateId(): Int = SPEAKER_TEMPLATE_ID


fun getSource(): String = if (isRetailShop()) {
    "retail-app"
}
else {
    "wsc-app"
}
