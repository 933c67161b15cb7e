package com.youzan.mobile.zanim.picker.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.zanim.frontend.conversation.remote.EmoticonAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.MediaAPI
import com.youzan.mobile.zanim.frontend.upload.MediaUploader
import com.youzan.mobile.zanim.picker.DefaultPickerLauncher
import com.youzan.mobile.zanim.picker.core.MimeType
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Adds a custom sticker: the user picks one picture, it is uploaded, and its url is added to the
 * sticker list (youzan.message.emoticon add). RESULT_OK tells the caller to reload the stickers;
 * a cancelled pick or a failure finishes without a result.
 */
class AddEmoticonActivity : AppCompatActivity() {

    companion object {
        const val requestCode = 8
        private const val REQUEST_PICK = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            DefaultPickerLauncher.create()
                    .setSelectMode(MimeType.image())
                    .startPickerForActivity(this, REQUEST_PICK, requestCode)
        }
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picked = DefaultPickerLauncher.getResult(data).firstOrNull()
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || picked == null) {
            finish()
            return
        }
        val token = ServiceFactory.create(MediaAPI::class.java).getUploadBuyerToken("image")
                .map { listOf(it.body()?.response ?: "") }
        MediaUploader(token) { _, _ -> }
                .upload(this, Uri.parse(picked.path), "image", emptyMap())
                .flatMap { ServiceFactory.create(EmoticonAPI::class.java).addEmoticon(it.attachmentFullUrl ?: "") }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccessful) setResult(Activity.RESULT_OK)
                    finish()
                }, { finish() })
    }
}
