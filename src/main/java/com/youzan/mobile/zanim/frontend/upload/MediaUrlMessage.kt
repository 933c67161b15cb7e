/*
 * Mutable file details that MediaUploader fills in from the content resolver.
 */
package com.youzan.mobile.zanim.frontend.upload

data class MediaUrlMessage(
	var sourceSize: Long = 0,
	var fileName: String = "",
	var fileType: String = ""
)
