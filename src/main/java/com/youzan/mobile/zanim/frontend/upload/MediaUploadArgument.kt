/*
 * Bundles the source uri, its file details and the caller's metadata.
 */
package com.youzan.mobile.zanim.frontend.upload

import android.net.Uri

data class MediaUploadArgument(
	val uri: Uri,
	val mediaUrlMessage: MediaUrlMessage,
	val meta: Map<String, Any>
)
