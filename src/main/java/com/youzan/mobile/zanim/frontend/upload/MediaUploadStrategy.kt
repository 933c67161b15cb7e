/*
 * Defines the contract for a per-type upload: compress returns a map of "data" and "size" lists,
 * which MediaUploader passes together with the tokens into upload.
 */
package com.youzan.mobile.zanim.frontend.upload

import com.youzan.mobile.zanim.remote.response.UploadResponse

import io.reactivex.Observable

import java.io.InputStream

internal abstract class MediaUploadStrategy {

	abstract fun compress(sourceInput: InputStream): Map<String, Any>

	abstract fun upload(
		tokenList: List<String>, dataList: List<InputStream>,
		sizeList: List<Long>, progressUpdate: (total: Long, current: Long) -> Unit
	): Observable<UploadResponse.UploadData>

}
