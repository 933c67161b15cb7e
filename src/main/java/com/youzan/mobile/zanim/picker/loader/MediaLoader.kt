/*
 * Queries the device MediaStore through the activity's LoaderManager and groups the media it
 * returns into folders for a picker. The loader id given to the constructor picks which query
 * onCreateLoader builds, and the duration and size limits are added to that query's selection when
 * they are enabled. When the cursor arrives, onLoadFinished turns each row whose file exists into
 * a MediaEntity and files it under a Folder for its parent directory, and also into one Folder
 * that holds all media. The directory folders are sorted by item count, and the all-media folder
 * is put first before the list goes to the OnFoldersLoadedListener.
 */
package com.youzan.mobile.zanim.picker.loader

import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity
import android.support.v4.app.LoaderManager
import android.support.v4.content.CursorLoader
import android.support.v4.content.Loader
import android.text.TextUtils
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.notify.ImLogger
import com.youzan.mobile.zanim.picker.core.MediaEntity
import com.youzan.mobile.zanim.picker.core.MediaType
import java.io.File
import java.util.Collections

/**
 * loaderId is both the LoaderManager id and the key that selects the query, so 0 through 4 each
 * map to a query and any other value falls back to the same query as 0. durationLimit is taken in
 * seconds and sizeLimit is used as given.
 */
class MediaLoader (
    private val activity: FragmentActivity,
    loaderId: Int,
    private val showVideos: Boolean,
    limitEnabled: Boolean,
    durationLimit: Long,
    sizeLimit: Int) {
    /**
     * The value 1 never survives, because the init block below runs after these initializers and
     * replaces it with the constructor argument.
     */
    private var loaderId: Int = 1

    /**
     * Resolved lazily from ZanIMManager.imConfig on first use and may be null. It is read only in
     * the row catch blocks, so nothing is logged when every row reads cleanly.
     */
    private val logger: ImLogger?
        get() = loggerLazy.value
    private val loggerLazy = lazy { ZanIMManager.imConfig.logger }

    /**
     * Holds durationLimit × 1000. For example, 15 seconds becomes 15000 and adds " AND
     * duration<15000" to the query.
     */
    private var durationLimitMs: Long = 0
    private var limitEnabled: Boolean = false
    private var sizeLimit: Int = 0

    fun loadFolders(imageLoadListener: OnFoldersLoadedListener) {
        // initLoader reuses a loader that already exists for this id, so onCreateLoader runs only
        // the first time. Later calls with the same activity and id do not rebuild the query, and
        // the new callbacks may get the cached cursor.
        activity.supportLoaderManager.initLoader(loaderId, null, object : LoaderManager.LoaderCallbacks<Cursor> {
            override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
                // Each condition is empty unless limitEnabled is true and its limit is above zero,
                // so a limit of 0 means no limit on that column.
                val durationCondition = if (durationLimitMs > 0 && limitEnabled) " AND $DURATION_COLUMN<$durationLimitMs" else ""
                val sizeCondition = if (sizeLimit > 0 && limitEnabled) " AND $SIZE_COLUMN<$sizeLimit" else ""
                val loader = when (id) {
                    0 -> {
                        // The parentheses wrap the media-type and duration terms, so the size
                        // condition appended after them applies to the whole group.
                        CursorLoader(activity, FILES_URI, PROJECTION_FULL, "(" + IMAGE_VIDEO_SELECTION + durationCondition + ")" + sizeCondition, null, "date_added DESC")
                    }
                    1 -> {
                        // The image query adds no duration condition. Its three placeholders are
                        // bound, in order, to IMAGE_MIME_TYPES.
                        CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_NO_DURATION, IMAGE_SELECTION + sizeCondition, IMAGE_MIME_TYPES, "date_added DESC")
                    }
                    2 -> {
                        CursorLoader(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION_ALL, VIDEO_SELECTION + durationCondition + sizeCondition, VIDEO_MIME_TYPES, "date_added DESC")
                    }
                    3 -> {
                        // The audio query uses VIDEO_PROJECTION, which has no width, height or
                        // location columns, so those values read as 0 for audio rows.
                        CursorLoader(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, AUDIO_SELECTION + durationCondition + sizeCondition, AUDIO_MIME_TYPES, "date_added DESC")
                    }
                    4 -> {
                        CursorLoader(activity, FILES_URI, PROJECTION_FULL, "(" + MEDIA_SELECTION + durationCondition + ")" + sizeCondition, null, "date_added DESC")
                    }
                    else -> {
                        CursorLoader(activity, FILES_URI, PROJECTION_FULL, "(" + IMAGE_VIDEO_SELECTION + durationCondition + ")" + sizeCondition, null, "date_added DESC")
                    }
                }
                return loader
            }

            override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
                // imageFolder is the all-media entry. It stays out of imageFolders during the
                // loop, so findOrCreateFolder can never match it by its empty name.
                val imageFolders = mutableListOf<Folder>()
                val imageFolder = Folder("","","", 0, 0, true, mutableListOf())
                val latelyImages = mutableListOf<MediaEntity>()
                if (data.count > 0) {
                    data.moveToFirst()
                    do {
                        try {
                            // Columns are read by PROJECTION_FULL names at fixed indexes: 1 path,
                            // 4 mime type, 5 size, 6 width, 7 height, 8 and 9 location, 10
                            // duration. Reordering that array changes what is read here. Width,
                            // height and location read as 0 when this loader's projection lacks
                            // them; any other missing name throws IllegalArgumentException, which
                            // is caught below and skips only this row.
                            val path = data.getString(data.getColumnIndexOrThrow(PROJECTION_FULL[1]))
                            // TextUtils.isEmpty also catches a null path before File is built from
                            // it. Rows whose file no longer exists on disk are skipped and are not
                            // counted anywhere.
                            if (!TextUtils.isEmpty(path) && File(path).exists()) {
                                val mimeType = data.getString(data.getColumnIndexOrThrow(PROJECTION_FULL[4]))
                                var duration = 0L
                                // Media type is matched by substring of the mime type, with audio
                                // checked first. Any other mime type gets 0. A null mime type
                                // throws here and the row is dropped by the generic catch below.
                                val mediaType: Int = when {
                                    mimeType.contains("audio") -> MediaType.audio()
                                    mimeType.contains("image") -> MediaType.image()
                                    mimeType.contains("video") -> {
                                        // Duration is read only for video rows. Audio and image
                                        // rows keep 0 even when the query returned a duration
                                        // column.
                                        duration = data.getLong(data.getColumnIndexOrThrow(PROJECTION_FULL[10]))
                                        MediaType.video()
                                    }
                                    else -> 0
                                }
                                val size = data.getLong(data.getColumnIndexOrThrow(PROJECTION_FULL[5]))
                                val widthIndex = data.getColumnIndex(PROJECTION_FULL[6])
                                val width = if (widthIndex >= 0) data.getInt(widthIndex) else 0
                                val heightIndex = data.getColumnIndex(PROJECTION_FULL[7])
                                val height = if (heightIndex >= 0) data.getInt(heightIndex) else 0
                                val latitudeIndex = data.getColumnIndex(PROJECTION_FULL[8])
                                val latitude = if (latitudeIndex >= 0) data.getDouble(latitudeIndex) else 0.0
                                val longitudeIndex = data.getColumnIndex(PROJECTION_FULL[9])
                                val longitude = if (longitudeIndex >= 0) data.getDouble(longitudeIndex) else 0.0
                                val localMedia = MediaEntity.builder()
                                        .path(path)
                                        .duration(duration)
                                        .mediaType(mediaType)
                                        .mimeType(mimeType)
                                        .size(size)
                                        .width(width)
                                        .height(height)
                                        .latitude(latitude)
                                        .longitude(longitude)
                                        .build()
                                // Groups by the parent directory's name, so every row from the
                                // same directory adds to one Folder.
                                val folder = findOrCreateFolder(path, imageFolders)
                                folder.images.add(localMedia)
                                // 更新folder信息
                                folder.count += 1
                                // 添加到最近列表
                                latelyImages.add(localMedia)
                                // 更新全部folder信息
                                imageFolder.count += 1
                            }
                        } catch (e: IllegalArgumentException) {
                            logger?.onMessage(e.message)
                            e.printStackTrace()
                        } catch (e: Exception) {
                            logger?.onMessage(e.message)
                            e.printStackTrace()
                        }

                    } while (data.moveToNext())

                    // When no row produced media, no directory folder was created either, and the
                    // listener gets an empty list.
                    if (latelyImages.size > 0) {
                        // Sorting happens before the all-media folder is inserted, so the
                        // all-media folder stays first whatever its count.
                        sortFolders(imageFolders)
                        imageFolders.add(0, imageFolder)
                        // The cursor is ordered by date_added DESC and rows are collected in
                        // cursor order, so element 0 is the newest item.
                        val latelyImage = latelyImages[0]
                        imageFolder.cover = latelyImage.localPath
                        val title = when {
                            // The title switches to the audio string only when loaderId equals the
                            // value of MediaType.audio().
                            loaderId == MediaType.audio() -> activity.getString(R.string.zanim_all_audio)
                            else -> activity.getString(R.string.zanim_camera_roll)
                        }
                        imageFolder.name = title
                        // The all-media folder takes the collected list itself. Its count was
                        // already incremented once per item in the loop.
                        imageFolder.images = latelyImages
                    }

                    // The listener is called even when every row was skipped, so callers always
                    // get exactly one callback per load.
                    imageLoadListener.onFoldersLoaded(imageFolders)

                } else {

                    imageLoadListener.onFoldersLoaded(imageFolders)

                }
            }

            override fun onLoaderReset(loader: Loader<Cursor>) {
            }
        })
    }

    /**
     * When the list is not empty, its first element is the all-media folder and the rest are
     * directory folders in descending count order.
     */
    interface OnFoldersLoadedListener {
        fun onFoldersLoaded(folders: List<Folder>)
    }

    /**
     * This block runs after the property initializers above it, so the values it assigns are the
     * ones the loader callbacks see.
     */
    init {
        this.loaderId = loaderId

        this.durationLimitMs = durationLimit * 1000
        this.limitEnabled = limitEnabled
        this.sizeLimit = sizeLimit
    }

    /**
     * Collections.sort is stable, so folders with equal counts keep their first-seen order. For
     * example, counts 3, 7, 3 become 7, 3, 3, with the two 3s in their original order.
     */
    private fun sortFolders(imageFolders: MutableList<Folder>) {

        // Sort folders
        Collections.sort(imageFolders, FolderComparator)

    }

    /**
     * Matches on the directory name, not the full path. Two directories with the same name under
     * different parents therefore share the first Folder created, along with its path. The new
     * Folder gets the directory name, its absolute path and the path of the file that created it,
     * and starts with count 0.
     */
    private fun findOrCreateFolder(path: String, imageFolders: MutableList<Folder>): Folder {
        val file = File(path)
        val folder = file.parentFile
        for (imageFolder in imageFolders) {
            if (imageFolder.name == folder.name) {
                return imageFolder
            }
        }
        val newFolder = Folder(folder.name, folder.absolutePath, path, 0, 0, true, mutableListOf())
        imageFolders.add(newFolder)
        return newFolder
    }

    private object FolderComparator : Comparator<Folder> {
        /**
         * Orders by count, largest first. It returns 0 when either images list is null, which
         * leaves that pair in place.
         */
        override fun compare(o1: Folder, o2: Folder): Int {
            if (null == o1.images || null == o2.images) {
                return 0
            }
            val count1 = o1.count
            val count2 = o2.count
            return if (count1 == count2) 0 else if (count1 < count2) 1 else -1
        }
    }

    companion object {

        private val MIXED_SELECTION = "mime_type=? OR mime_type=? OR mime_type=? OR media_type=? AND _size>0 AND width>0"
        private val ID_SORT_ORDER = MediaStore.Files.FileColumns._ID + " DESC"

        private const val MAX_ITEMS = 500
        /**
         * Used both in the selection conditions and as the last entry of the projections, which is
         * where the row reader expects duration.
         */
        private val DURATION_COLUMN = "duration"
        private val SIZE_COLUMN = MediaStore.Files.FileColumns.SIZE
        private val LATITUDE_COLUMN = "latitude"
        private val LONGITUDE_COLUMN = "longitude"

        /**
         * The three placeholders are bound to IMAGE_MIME_TYPES, and width>0 excludes rows that
         * have no dimensions recorded.
         */
        private val IMAGE_SELECTION = ("(" + MediaStore.MediaColumns.MIME_TYPE + "=? or "
                + MediaStore.MediaColumns.MIME_TYPE + "=? or "
                + MediaStore.MediaColumns.MIME_TYPE + "=?) AND "
                + MediaStore.MediaColumns.WIDTH + ">0")

        /**
         * The single placeholder is bound to VIDEO_MIME_TYPES. Rows must also have a width and a
         * duration above zero.
         */
        private val VIDEO_SELECTION = (MediaStore.MediaColumns.MIME_TYPE + "=? AND "
                + MediaStore.MediaColumns.WIDTH + ">0 AND " + DURATION_COLUMN + ">0")

        /**
         * The single placeholder is bound to AUDIO_MIME_TYPES.
         */
        private var AUDIO_SELECTION = (MediaStore.MediaColumns.MIME_TYPE + "=? AND "
                + DURATION_COLUMN + ">0")

        /**
         * Media types are written in as literal numbers with no placeholders, which is why the
         * Files-table queries pass null selection args.
         */
        private var IMAGE_VIDEO_SELECTION = ("media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE +
                " OR media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO +
                " AND " + MediaStore.MediaColumns.SIZE + ">0" + " AND " + DURATION_COLUMN + ">0")


        /**
         * Builds the same text as IMAGE_VIDEO_SELECTION, because MEDIA_TYPE is the media_type
         * column. Loader ids 0 and 4, and any unknown id, therefore run the same query.
         */
        private var MEDIA_SELECTION = (MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + " AND "
                + MediaStore.MediaColumns.SIZE + ">0" + " AND " + DURATION_COLUMN + ">0")

        /**
         * The Files table spans every media type, so queries against it must filter rows by
         * media_type themselves.
         */
        private val FILES_URI = MediaStore.Files.getContentUri("external")

        private val MEDIA_TYPE_ARGS = arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString() + "", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString() + "")

        //仅用于图片视频这样，有时长大小，宽高控制的查询
        private val PROJECTION_FULL = arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, LATITUDE_COLUMN, LONGITUDE_COLUMN, DURATION_COLUMN)

        /**
         * Same columns in the same order as PROJECTION_FULL. Used by the video query.
         */
        private val PROJECTION_ALL = arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, LATITUDE_COLUMN, LONGITUDE_COLUMN, DURATION_COLUMN)

        private val IMAGE_VIDEO_MIME_TYPES = arrayOf(
            "image/jpeg",
            "image/png",
            "image/webp",
            "video/mp4")

        //没有时长这种查询
        private val PROJECTION_NO_DURATION = arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, LATITUDE_COLUMN, LONGITUDE_COLUMN)

        //仅用于图片这种只有宽高大小控制的查询
        private val IMAGE_MIME_TYPES = arrayOf("image/jpeg", "image/png", "image/webp")

        /**
         * Used only by the audio query.
         */
        private val VIDEO_PROJECTION = arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, DURATION_COLUMN)

        /**
         * Only mp4 files match the video query.
         */
        private val VIDEO_MIME_TYPES = arrayOf("video/mp4")

        /**
         * Only wav files match the audio query.
         */
        private val AUDIO_MIME_TYPES = arrayOf("audio/wav")

    }
}
