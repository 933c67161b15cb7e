/*
 * Shows a screen for one file passed in the intent under FilePreviewManager.fileInfoExtraKey, then
 * lets the user open it in another app. onCreate reads the FileInfo, binds the toolbar, icon and
 * label to its name, and wires the open button. The button reads fileInfo's localPath when tapped
 * and passes it to FilePreviewManager.openWithExternalApp.
 */
package com.youzan.mobile.zanim.frontend.filepreview

import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.widget.ImageView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity
import com.youzan.retail.ui.widget.LoadingButton

class FileChoosePreviewTypeActivity : BaseActivity() {

    private lateinit var toolbar: Toolbar

    private lateinit var btnOpen: LoadingButton
    private lateinit var ivFileType: ImageView
    private lateinit var tvFileName: AppCompatTextView

    private var fileInfo: FileInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_file_choose_preview_type)
        // Without the extra the activity finishes before any lateinit view is assigned, so nothing
        // later in onCreate runs against unbound views.
        if (intent == null || !intent.hasExtra(FilePreviewManager.fileInfoExtraKey)) {
            finish()
            return
        }

        fileInfo = intent.getParcelableExtra<FileInfo>(FilePreviewManager.fileInfoExtraKey)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // orEmpty turns a null fileInfo or name into an empty string, so the title, the icon
        // lookup and the label still get a value.
        val fileName = fileInfo?.fileName.orEmpty()
        toolbar.title = fileName
        ivFileType = findViewById(R.id.iv_file_type)
        tvFileName = findViewById(R.id.tv_file_name)

        ivFileType.setImageResource(FilePreviewManager.getFileIconRes(fileName))
        tvFileName.text = fileName

        btnOpen = findViewById(R.id.btn_open)
        btnOpen.setOnClickListener {
            // The path is read when the button is tapped, not at creation; a null or empty path
            // only logs and leaves the screen as it is.
            val filePath = fileInfo?.localPath.orEmpty()
            if (TextUtils.isEmpty(filePath)) {
                Log.e("ZanIM", "open file path can not be empty")
                return@setOnClickListener
            }
            FilePreviewManager.openWithExternalApp(this, filePath)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home arrow enabled in onCreate closes the screen, while super is still called and
        // its result returned.
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
