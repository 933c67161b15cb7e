/*
 * Decodes an image stream into a bitmap, re-encodes it to bytes, and uploads those bytes as a
 * multipart form through the retrofit-created QiniuUploadApi. compress produces the "data" and
 * "size" lists that arrive in upload as dataList and sizeList, and upload reads only index 0 of
 * each list.
 */
package com.youzan.mobile.zanim.frontend.upload

import android.graphics.BitmapFactory

import com.youzan.mobile.zanim.config.retrofit
import com.youzan.mobile.zanim.frontend.conversation.remote.QiniuUploadApi
import com.youzan.mobile.zanim.frontend.conversation.remote.UploadResultTransformer
import com.youzan.mobile.zanim.image.FileUtils
import com.youzan.mobile.zanim.remote.InputStreamRequestBody
import com.youzan.mobile.zanim.remote.response.UploadResponse
import com.youzan.mobile.zanim.util.md5

import io.reactivex.Observable

import java.io.ByteArrayInputStream
import java.io.InputStream

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

internal class ImageUploadStrategy(
	private val argument: MediaUploadArgument
) : MediaUploadStrategy() {

	private val qiniuApi = retrofit.create(QiniuUploadApi::class.java)

	override fun compress(sourceInput: InputStream): Map<String, Any> {
		val bitmap = BitmapFactory.decodeStream(sourceInput)
		val bytes = FileUtils.bitmapToBytes(bitmap)
		val byteArrayInputStream = ByteArrayInputStream(bytes)
		// Both values are one-element lists so that they line up with the index 0 that upload
		// reads.
		return mapOf("data" to listOf(byteArrayInputStream), "size" to listOf(bytes.size.toLong()))
	}

	override fun upload(
		tokenList: List<String>,
		dataList: List<InputStream>,
		sizeList: List<Long>,
		progressUpdate: (Long, Long) -> Unit
	): Observable<UploadResponse.UploadData> {
		val token = RequestBody.create(MultipartBody.FORM, tokenList[0])
		// MediaType.parse returns null for a type string it cannot parse, so the !! throws if the
		// recorded MIME type is malformed.
		val fileType = MediaType.parse(argument.mediaUrlMessage.fileType)!!
		val fileRequestBody = InputStreamRequestBody(
			fileType,
			sizeList[0],
			progressUpdate,
			dataList[0]
		)
		// The form part is named with the md5 of the display name rather than the name itself, and
		// the body reports progress as it is streamed.
		val uploadFile = MultipartBody.Part.createFormData(
			"file",
			argument.mediaUrlMessage.fileName.md5(),
			fileRequestBody
		)
		return qiniuApi.uploadFile(token, uploadFile).compose(UploadResultTransformer())

	}

}
