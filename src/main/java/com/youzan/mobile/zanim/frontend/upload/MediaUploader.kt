/*
 * Uploads an image, voice or video from a content uri and emits the server's result. It reads the
 * uri's MIME type, size and display name, then picks a strategy by type. Compression runs on the
 * io scheduler, and its output is zipped with the token list before the strategy's upload runs.
 * The source stream is closed in doFinally.
 */
package com.youzan.mobile.zanim.frontend.upload

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

import com.youzan.mobile.zanim.remote.response.UploadResponse

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.io.FileNotFoundException
import java.io.InputStream

@SuppressLint("CheckResult")
internal class MediaUploader(
	private val tokenFetcher: Observable<List<String>>,
	private val updateProgress: (total: Long, current: Long) -> Unit
) {

	// 图片、语音、视频上传，返回最终地址
	fun upload(context: Context, uri: Uri, type: String, meta: Map<String, Any>) :
		Observable<UploadResponse.UploadData> {
		val contentResolver = context.contentResolver
		val mediaUrlMessage = MediaUrlMessage()
		// A uri with no MIME type throws right away instead of returning an error Observable.
		mediaUrlMessage.fileType = contentResolver.getType(uri) ?:
		throw IllegalStateException("contentResolver.getType(uri) must not be null")
		contentResolver.query(uri, null, null, null, null)?.use {
			it.moveToFirst()
			val sizeIndex = it.getColumnIndex("_size")
			val fileNameIndex = it.getColumnIndex("_display_name")
			mediaUrlMessage.sourceSize = it.getLong(sizeIndex)
			mediaUrlMessage.fileName = it.getString(fileNameIndex)
		}
		// 获取Uri指向的资源，这一步需要对应uri来打开文件
		val sourceInput = try {
			contentResolver.openInputStream(uri)
		} catch (ex: FileNotFoundException) {
			null
		}
		// A uri that cannot be opened yields an empty UploadData rather than an error.
		if (sourceInput == null) {
			return Observable.just(UploadResponse.UploadData())
		}
		// 上传文件参数
		val mediaUploadArgument = MediaUploadArgument(uri, mediaUrlMessage, meta.toMutableMap())
		val strategy: MediaUploadStrategy = when (type) {
			"image" -> {
				ImageUploadStrategy(mediaUploadArgument)
			}
			"voice" -> {
				FileUploader(mediaUploadArgument)
			}
			"video" -> {
				VideoUploadStrategy(context,mediaUploadArgument)
			}
			else -> {
				// Any other type string ends the call with an error Observable.
				return Observable.error(Throwable("unknown error"))
			}
		}
		// 压缩文件
		val compressObservable = Observable.just(sourceInput)
			.map { strategy.compress(sourceInput) }
			.subscribeOn(Schedulers.io())

		// 合并token与压缩结果后上传
		return Observable
			.zip(
				tokenFetcher, compressObservable,
				TokenDataCombiner
			)
			.observeOn(Schedulers.computation())
			.flatMap {
				strategy.upload(
					it["token"] as List<String>, it["data"] as List<InputStream>,
					it["size"] as List<Long>, updateProgress
				)
			}
			.map {
				// Attaches the argument so subscribers get the file details along with the result.
				it.mediaUploadArgs = mediaUploadArgument
				it
			}
			.doFinally {
				// Closes the source stream on completion, error or disposal of the subscription.
				sourceInput.close()
			}
	}

	/**
	 *  将token列表与压缩数据合并为一个Map
	 */
	private object TokenDataCombiner : BiFunction<List<String>, Map<String, Any>, Map<String, List<Any>>> {
		/**
		 * Puts the token list and the compressed "data" and "size" lists under the keys that
		 * upload's flatMap casts back.
		 */
		override fun apply(tokenList: List<String>, compressData: Map<String, Any>): Map<String, List<Any>> {
			val dataList = compressData["data"] as List<InputStream>
			val sizeList = compressData["size"] as List<Long>
			return mapOf(
				"token" to tokenList,
				"data" to dataList,
				"size" to sizeList
			)
		}
	}
}
