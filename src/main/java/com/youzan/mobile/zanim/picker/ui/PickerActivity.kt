package com.youzan.mobile.zanim.picker.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.picker.adapter.FolderAdapter
import com.youzan.mobile.zanim.picker.adapter.MediaAdapter
import com.youzan.mobile.zanim.picker.bus.BusProvider
import com.youzan.mobile.zanim.picker.bus.PickedDataStore
import com.youzan.mobile.zanim.picker.bus.Subscribe
import com.youzan.mobile.zanim.picker.bus.ThreadMode
import com.youzan.mobile.zanim.picker.core.MediaEntity
import com.youzan.mobile.zanim.picker.core.MediaOption
import com.youzan.mobile.zanim.picker.core.MimeType
import com.youzan.mobile.zanim.picker.loader.Folder
import com.youzan.mobile.zanim.picker.loader.MediaEvent
import com.youzan.mobile.zanim.picker.loader.MediaLoader
import permissions.dispatcher.PermissionRequest
import java.io.File

/**
 * The media picker. In pick mode it shows the album grid of the media store (folders in a popup,
 * a camera tile), opens the preview on a tile and returns the picked items in the result extra
 * [KEY_PICK_LIST]. In preview mode it shows [PreviewFragment] over the given items.
 */
class PickerActivity : AppCompatActivity(), MediaAdapter.OnPickChangedListener {

    lateinit var option: MediaOption
        private set

    private lateinit var mediaAdapter: MediaAdapter
    private lateinit var titleText: TextView
    private lateinit var okText: TextView
    private var folderWindow: FolderPopupWindow? = null
    private var photoFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        option = intent.getParcelableExtra(KEY_OPTION) ?: MediaOption()
        super.onCreate(savedInstanceState)
        photoFile = savedInstanceState?.getString(KEY_PHOTO_PATH)?.let { File(it) }
        if (intent.getIntExtra(KEY_MODE, MODE_PICK) == MODE_PREVIEW) {
            showPreview()
            return
        }
        setContentView(R.layout.zanim_activity_picker)
        findViewById<View>(R.id.picker_rl_title).setBackgroundColor(option.toolbarColor)
        titleText = findViewById(R.id.picker_tv_title)
        okText = findViewById(R.id.picker_tv_ok)
        findViewById<View>(R.id.picker_iv_back).setOnClickListener { finish() }
        okText.setOnClickListener { returnResult(mediaAdapter.getSelectedMedias()) }
        titleText.setOnClickListener { v ->
            folderWindow?.let { if (it.isShowing) it.dismiss() else it.showAsDropDown(v) }
        }

        mediaAdapter = MediaAdapter(this, option)
        mediaAdapter.setOnPickChangedListener(this)
        findViewById<RecyclerView>(R.id.picker_rv_medias).apply {
            layoutManager = GridLayoutManager(this@PickerActivity, if (option.columns > 0) option.columns else 4)
            adapter = mediaAdapter
        }
        mediaAdapter.setSelectedMedias(option.selectedEntities?.toMutableList() ?: mutableListOf())

        folderWindow = FolderPopupWindow(this, option.selectMode).apply {
            setPictureTitle(titleText)
            setOnItemClickListener(object : FolderAdapter.OnFolderClickListener {
                override fun onFolderSelected(name: String, media: List<MediaEntity>) {
                    titleText.text = name
                    mediaAdapter.setMedias(media)
                    dismiss()
                }
            })
        }
        BusProvider.bus.register(this)
        choosePictureWithPermissionCheck()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photoFile?.let { outState.putString(KEY_PHOTO_PATH, it.absolutePath) }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (BusProvider.bus.isRegistered(this)) {
            BusProvider.bus.unregister(this)
        }
    }

    /**
     * The preview mode: the pages come from [PickedDataStore], the checked items and the first
     * page from the intent.
     */
    private fun showPreview() {
        val container = FrameLayout(this).apply { id = R.id.picker_fl_preview }
        setContentView(container)
        intent.getParcelableArrayListExtra<MediaEntity>(KEY_PREVIEW_LIST)?.let {
            PickedDataStore.instance.pickedList = it
        }
        val fragment = PreviewFragment.newInstance()
        fragment.arguments = Bundle().apply {
            putInt(KEY_POSITION, intent.getIntExtra(KEY_POSITION, 0))
            putParcelableArrayList(KEY_PICK_LIST,
                    intent.getParcelableArrayListExtra<MediaEntity>(KEY_PICK_LIST) ?: ArrayList())
            putInt("", intent.getIntExtra(KEY_PREVIEW_MODE, PREVIEW_VIEW_ONLY))
        }
        supportFragmentManager.beginTransaction().replace(container.id, fragment).commit()
    }

    /**
     * Loads the album folders of the media store (after the storage permission).
     */
    fun choosePicture() {
        val showVideos = option.selectMode != MimeType.image()
        MediaLoader(this, option.selectMode, showVideos, !option.isEnableTrim,
                option.maxDuration.toLong(), option.minDuration)
                .loadFolders(object : MediaLoader.OnFoldersLoadedListener {
                    override fun onFoldersLoaded(folders: List<Folder>) {
                        folderWindow?.setFolders(folders.toMutableList())
                        val first = folders.firstOrNull()
                        titleText.text = first?.name ?: getString(R.string.zanim_camera_roll)
                        mediaAdapter.setMedias(first?.images ?: emptyList())
                    }
                })
    }

    fun onChoosePictureDenied() {
        finish()
    }

    fun showRationaleForChoosePicture(request: PermissionRequest) {
        showRationale(R.string.zanim_rationale_read_ex_storage_for_pick_picture, request)
    }

    fun showRationaleForTakePhoto(request: PermissionRequest) {
        showRationale(R.string.zanim_rationale_camera_for_pick_picture, request)
    }

    private fun showRationale(message: Int, request: PermissionRequest) {
        AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.zanim_allow) { _, _ -> request.proceed() }
                .setNegativeButton(R.string.zanim_deny) { _, _ -> request.cancel() }
                .show()
    }

    /**
     * Takes a photo with the camera app into the options' save directory (after the camera
     * permission); the photo is returned with the picked items.
     */
    fun takePhoto() {
        val dir = File(option.saveDirectory ?: cacheDir.absolutePath)
        dir.mkdirs()
        val file = File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
        photoFile = file
        val uri = FileProvider.getUriForFile(this, "$packageName.zanim.fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        when (requestCode) {
            readStorageRequestCode -> if (granted) choosePicture() else onChoosePictureDenied()
            cameraRequestCode -> if (granted) takePhoto()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val file = photoFile
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && file != null && file.exists()) {
            val photo = MediaEntity.builder()
                    .path(file.absolutePath)
                    .mimeType("image/jpeg")
                    .mediaType(MimeType.imageType)
                    .size(file.length())
                    .build()
            returnResult(mediaAdapter.getSelectedMedias() + photo)
        }
    }

    override fun onSelectionChanged(media: List<MediaEntity>) {
        okText.isEnabled = media.isNotEmpty()
        okText.text = if (media.isEmpty()) getString(R.string.zanim_please_select)
        else getString(R.string.zanim_picture_completed) + "(" + media.size + ")"
        folderWindow?.updateSelectedCounts(media)
    }

    override fun onItemClick(media: MediaEntity, index: Int) {
        PickedDataStore.instance.pickedList = mediaAdapter.getMedias().toMutableList()
        val intent = Intent(this, PickerActivity::class.java)
                .putExtra(KEY_MODE, MODE_PREVIEW)
                .putExtra(KEY_OPTION, option)
                .putExtra(KEY_POSITION, index)
                .putExtra(KEY_PREVIEW_MODE, PREVIEW_PICK)
                .putParcelableArrayListExtra(KEY_PICK_LIST, ArrayList(mediaAdapter.getSelectedMedias()))
        startActivity(intent)
    }

    override fun onCameraClick() {
        takePhotoWithPermissionCheck()
    }

    /**
     * The preview's changes of the checked items (2774) and its confirmation (2771).
     */
    @Subscribe(threadMode = ThreadMode.ZANIM_MAIN)
    fun onMediaEvent(event: MediaEvent) {
        when (event.code) {
            MediaEvent.CODE_SELECTION_CHANGED -> {
                mediaAdapter.setSelectedMedias(event.medias.toMutableList())
                mediaAdapter.notifyDataSetChanged()
            }
            MediaEvent.CODE_CONFIRMED -> returnResult(event.medias)
        }
    }

    private fun returnResult(medias: List<MediaEntity>) {
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(KEY_PICK_LIST, ArrayList(medias)))
        finish()
    }

    companion object {
        const val KEY_OPTION = "KEY_OPTION"
        const val KEY_MODE = "KEY_MODE"
        const val KEY_ENTRANCE = "KEY_ENTRANCE"
        const val KEY_POSITION = "KEY_POSITION"
        const val KEY_PICK_LIST = "KEY_PICK_LIST"
        const val KEY_PREVIEW_LIST = "KEY_PREVIEW_LIST"
        const val KEY_PREVIEW_MODE = "KEY_PREVIEW_MODE"
        const val MODE_PICK = 0
        const val MODE_PREVIEW = 1
        /** Preview modes of PreviewFragment: check and confirm, view only, confirm only. */
        const val PREVIEW_PICK = 256
        const val PREVIEW_VIEW_ONLY = 257
        const val PREVIEW_CONFIRM = 258
        private const val REQUEST_CAMERA = 909
        private const val KEY_PHOTO_PATH = "KEY_PHOTO_PATH"

        /**
         * The picker in pick mode with [option].
         */
        @JvmStatic
        fun pickIntent(context: Context, option: MediaOption, entrance: Int): Intent =
                Intent(context, PickerActivity::class.java)
                        .putExtra(KEY_OPTION, option)
                        .putExtra(KEY_ENTRANCE, entrance)

        /**
         * The picker's preview of [medias] from [position], to look at only.
         */
        @JvmStatic
        fun previewIntent(context: Context, medias: List<MediaEntity>, position: Int): Intent =
                Intent(context, PickerActivity::class.java)
                        .putExtra(KEY_MODE, MODE_PREVIEW)
                        .putExtra(KEY_POSITION, position)
                        .putExtra(KEY_PREVIEW_MODE, PREVIEW_VIEW_ONLY)
                        .putParcelableArrayListExtra(KEY_PREVIEW_LIST, ArrayList(medias))
    }
}
