/*
 * Grid adapter for the media picker that shows thumbnails, keeps the user's selection and enforces
 * its limits. When showCamera is set, adapter position 0 is a camera tile and every media item
 * sits one position after its index in medias. Selection is matched by uri against selectedMedias.
 * toggleSelection adds or removes entries and checks the count cap, plus the duration and size
 * caps unless noSizeLimit is set. It then renumbers checkNumber when sortable and reports the
 * whole selection to OnPickChangedListener. maxSelectReached is recomputed after each change and
 * sets the overlay colour of unselected cells, so reaching or leaving the cap redraws the whole
 * grid.
 */
package com.youzan.mobile.zanim.picker.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.zanim.R
import android.view.animation.AnimationUtils as AnimationUtils2
import com.youzan.mobile.zanim.image.TimeFormatter
import com.youzan.mobile.zanim.picker.DefaultPickerLauncher
import com.youzan.mobile.zanim.picker.core.MediaEntity
import com.youzan.mobile.zanim.picker.core.MediaOption
import com.youzan.mobile.zanim.picker.core.MimeType
import com.youzan.mobile.zanim.picker.util.ArrowAnimator
import com.youzan.mobile.zanim.picker.widget.SquareRelativeLayout

class MediaAdapter(private val context: Context, config: MediaOption) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Selection cap; 0 means no cap, as both maxSelectReached checks show.
     */
    private val maxSelectNum: Int = config.filterType
    private var showCamera: Boolean = config.isMultiSelect
    /**
     * True once selectedMedias.size reaches a non-zero maxSelectNum; further picks are then
     * refused and unselected cells get the white overlay.
     */
    private var maxSelectReached: Boolean = false
    /**
     * When true, only the check area toggles selection and a tap elsewhere reports onItemClick;
     * when false, a tap anywhere on the cell toggles.
     */
    private val clickCheckToSelect: Boolean = config.isEnableEdit
    /**
     * When true, selected cells show their checkNumber, and selected items are renumbered 1..n
     * after removals.
     */
    private val sortable: Boolean = config.isEnableCache
    private val gridColumns: Int = config.thumbnailWidth
    private val previewLimit: Int = config.thumbnailHeight
    private val showIndex: Boolean = config.isEnableSort
    private val mediaType: Int = config.selectMode
    /**
     * Seconds; toggleSelection allows one extra second and compares the result in milliseconds
     * with the media duration.
     */
    private val maxDurationSeconds: Int = config.maxDuration
    /**
     * Upper bound compared against MediaEntity.size when noSizeLimit is false.
     */
    private val maxFileSize: Int = config.minDuration
    private val showDuration: Boolean = config.isEnablePreview
    /**
     * When true, toggleSelection skips the duration and size checks.
     */
    private val noSizeLimit: Boolean = config.isShowCamera
    private val medias: MutableList<MediaEntity> = mutableListOf()
    private val selectedMedias: MutableList<MediaEntity> = mutableListOf()
    private var pickChangedListener: OnPickChangedListener? = null

    private val animationLazy = lazy { AnimationUtils2.loadAnimation(context, R.anim.zanim_window_in) }

    fun setOnPickChangedListener(onPickChangedListener: OnPickChangedListener) {
        pickChangedListener = onPickChangedListener
    }

    fun setMedias(newMedias: List<MediaEntity>) {
        medias.clear()
        medias.addAll(newMedias)
        notifyDataSetChanged()
    }

    fun getMedias(): List<MediaEntity> {
        return this.medias
    }

    fun setSelectedMedias(newMedias: MutableList<MediaEntity>) {
        selectedMedias.clear()
        selectedMedias.addAll(newMedias)
        // With maxSelectNum 9 and 9 items this is true; with maxSelectNum 0 it stays false however
        // many items are passed.
        maxSelectReached = selectedMedias.size >= maxSelectNum && maxSelectNum != 0
        // Renumbers and redraws only the selected items' cells, and only when sortable; other
        // cells keep their old check state until they are rebound.
        updateIndexes()
        pickChangedListener?.onSelectionChanged(selectedMedias)
    }

    fun getSelectedMedias(): List<MediaEntity> {
        return selectedMedias
    }

    override fun getItemViewType(position: Int): Int {
        // 1 is the camera tile and 2 a media cell; onCreateViewHolder and onBindViewHolder branch
        // on these values.
        return if (showCamera && position == 0) 1 else 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.zanim_item_camera, parent, false)
                CameraViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.zanim_item_grid_media, parent, false)
                MediaViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType: Int = getItemViewType(position)
        if (itemViewType == 1) {
            (holder as CameraViewHolder).cameraLayout.setOnClickListener({ pickChangedListener?.onCameraClick() })
        } else {
            val contentHolder = holder as MediaViewHolder
            // With the camera tile shown, position 3 reads medias[2]. The adapter position is
            // stored on the entity so that updateIndexes can later refresh this cell with
            // notifyItemChanged.
            val media = medias[if (showCamera) position - 1 else position].apply { this.position = contentHolder.adapterPosition }
            val path = media.path
            val mimeType = media.mimeType
            if (sortable) {
                updateCheckNumber(contentHolder, media)
            }
            // The check state is recomputed on every bind because holders are recycled between
            // items.
            updateCheckState(contentHolder, isSelected(media), false)

            val fileType = MimeType.getType(mimeType)
            val isGif = MimeType.isGif(mimeType)
            contentHolder.gifLabel.visibility = if (isGif) View.VISIBLE else View.GONE
            // In audio mode the duration label always shows, with the audio icon; otherwise it
            // gets the video icon and shows only when MimeType.getType returns 2.
            if (mediaType == MimeType.getAudioType()) {
                contentHolder.durationText.visibility = View.VISIBLE
                val drawableLeft = ContextCompat.getDrawable(context, R.drawable.zanim_audio)!!
                ArrowAnimator.applyDrawable(contentHolder.durationText, drawableLeft, 0)
            } else {
                val drawableLeft = ContextCompat.getDrawable(context, R.drawable.zanim_ic_video_icon)!!
                ArrowAnimator.applyDrawable(contentHolder.durationText, drawableLeft, 0)
                contentHolder.durationText.visibility = if (fileType == 2) View.VISIBLE else View.GONE
            }

            val w = media.width
            val h = media.height
            // Marks very tall images: a 1080 by 6000 image shows the label because 6000 exceeds 5
            // × 1080 = 5400.
            contentHolder.longChartText.visibility = if (h > 5 * w) View.VISIBLE else View.GONE
            val duration = media.duration
            val timeText = TimeFormatter.formatMillis(duration)
            contentHolder.durationText.text = timeText
            if (mediaType == MimeType.getAudioType()) {
                contentHolder.picture.setImageResource(R.drawable.zanim_audio_placeholder)
            } else {
                // The placeholder is set before the load request, so a recycled cell starts from
                // it rather than from the previous item's picture.
                contentHolder.picture.setImageResource(R.drawable.zanim_video_placeholder)
                val configHolder = DefaultPickerLauncher.getConfigHolder()
                configHolder.config.load(context, contentHolder.picture, path, 0)
            }

            // Wired only when clickCheckToSelect is set; otherwise the cell click below does the
            // toggling.
            if (clickCheckToSelect) {
                contentHolder.checkLayout.setOnClickListener {
                    toggleSelection(contentHolder, media)
                }
            }
            contentHolder.itemView.setOnClickListener {
                if (clickCheckToSelect) {
                    // Index into medias with the camera offset removed; the !! means a listener
                    // must be set in this mode.
                    val index = if (showCamera) position - 1 else position
                    pickChangedListener!!.onItemClick(media, index)
                } else {
                    toggleSelection(contentHolder, media)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return if (showCamera) {
            // One extra slot for the camera tile.
            medias.size + 1
        } else {
            medias.size
        }
    }

    /**
     * Matches by uri only, so separate MediaEntity instances for the same file count as one. The
     * result is false if image has an empty uri, or if the loop reaches a selected entry with an
     * empty uri before a match.
     */
    fun isSelected(image: MediaEntity): Boolean {
        for (media in selectedMedias) {
            if (TextUtils.isEmpty(media.uri) || TextUtils.isEmpty(image.uri)) {
                return false
            }
            if (media.uri == image.uri) {
                return true
            }
        }
        return false
    }

    /**
     * The text is cleared first so a recycled holder shows no stale number. checkNumber is copied
     * onto the displayed entity and order and position onto the stored one, since they can be different
     * instances with the same uri.
     */
    private fun updateCheckNumber(contentViewHolder: MediaViewHolder, entity: MediaEntity) {
        val checkText = (contentViewHolder.checkText)
        checkText.text = ""
        for (media in selectedMedias) {
            if (media.uri == entity.uri) {
                entity.checkNumber = media.checkNumber
                media.order = entity.order
                media.position = entity.position
                val checkText = (contentViewHolder.checkText)
                checkText.text = entity.checkNumber.toString()
            }
        }
    }

    /**
     * Selects or deselects [entity]; shows a dialog instead when the selection
     * limit is reached or the video exceeds the duration or size limit.
     */
    @SuppressLint("StringFormatMatches")
    private fun toggleSelection(contentViewHolder: MediaViewHolder, entity: MediaEntity) {
        // The current state is read from the view, which onBindViewHolder and updateCheckState
        // keep in step with selectedMedias.
        val isChecked = contentViewHolder.checkText.isSelected
        if (isChecked) {
            // Removal is by uri, so a different instance of the same item is still found.
            selectedMedias.firstOrNull { it.uri == entity.uri }?.also {
                selectedMedias.remove(it)
                updateIndexes()
            }
        } else {
            // At the cap a dialog naming maxSelectNum is shown and the selection is left
            // unchanged.
            if (maxSelectReached) {
                AlertDialog.Builder(context)
                    .setMessage(String.format(context.getString(R.string.zanim_message_max_number, maxSelectNum)))
                    .setPositiveButton(R.string.zanim_i_know, ConfirmDismissListener)
                    .show()
                return
            } else {
                if (!noSizeLimit) {
                    // With maxSelectDurationSeconds 15 the limit is (15 + 1) × 1000 = 16000, so a
                    // duration of 16001 is refused, as is a size above maxFileSize.
                    if (entity.duration > (maxDurationSeconds + 1) * 1000 || entity.size > maxFileSize) {
                        AlertDialog.Builder(context)
                                .setMessage(R.string.zanim_video_size_limit)
                                .setPositiveButton(R.string.zanim_i_know, VideoLimitDismissListener)
                                .show()
                        return
                    }
                }
            }
            selectedMedias.add(entity)
            // New items are numbered by arrival, so the third pick gets 3.
            entity.checkNumber = selectedMedias.size
        }
        maxSelectReached = selectedMedias.size >= maxSelectNum && maxSelectNum != 0
        // With maxSelectNum 9, picking the 9th item or dropping back to 8 changes the overlay on
        // every unselected cell, so the whole grid is redrawn; other changes redraw only this
        // cell.
        if (maxSelectReached || selectedMedias.size == maxSelectNum - 1) {
            // update all.
            notifyDataSetChanged()
        } else {
            if (sortable) {
                updateCheckNumber(contentViewHolder, entity)
            }
            // !isChecked is the state after the toggle.
            updateCheckState(contentViewHolder, !isChecked, false)
        }
        // Passes the adapter's live list, not a copy.
        pickChangedListener?.onSelectionChanged(selectedMedias)
    }

    private fun updateIndexes() {
        if (sortable) {
            var index = 0
            for (entity in selectedMedias) {
                // Numbers follow list order, so removing the 2nd of 4 items makes the old 3rd and
                // 4th become 2 and 3; entity.position is the adapter position stored at bind.
                entity.checkNumber = ++index
                notifyItemChanged(entity.position)
            }
        }
    }

    /**
     * Selected cells get the black 80 overlay; unselected ones get the white overlay at the cap
     * and the lighter black 20 overlay otherwise.
     */
    private fun updateCheckState(contentViewHolder: MediaViewHolder, isSelected: Boolean, isFromInit: Boolean) {
        val checkText = (contentViewHolder.checkText)
        checkText.isSelected = isSelected
        if (isSelected) {
            if (isFromInit) {
                contentViewHolder.checkText.startAnimation(animation)
            }
            contentViewHolder.picture.setColorFilter(ContextCompat.getColor(context, R.color.zanim_color_black_80), PorterDuff.Mode.SRC_ATOP)
        } else {
            if (maxSelectReached) {
                contentViewHolder.picture.setColorFilter(ContextCompat.getColor(context, R.color.zanim_transparent_white), PorterDuff.Mode.SRC_ATOP)
            } else {
                contentViewHolder.picture.setColorFilter(ContextCompat.getColor(context, R.color.zanim_color_black_20), PorterDuff.Mode.SRC_ATOP)
            }
        }
    }

    /**
     * Backed by animationLazy, so the animation resource is loaded only on first read.
     */
    private val animation: Animation by animationLazy

    inner class CameraViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView) {
        val cameraLayout = headerView.findViewById<SquareRelativeLayout>(R.id.srl_camera)

    }

    inner class MediaViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {
        val gifLabel = contentView.findViewById<TextView>(R.id.tv_isGif)
        val picture = contentView.findViewById<ImageView>(R.id.iv_picture)
        val checkLayout = contentView.findViewById<LinearLayout>(R.id.ll_check)
        val checkText = contentView.findViewById<TextView>(R.id.tv_check)
        val longChartText = contentView.findViewById<TextView>(R.id.tv_long_chart)
        val durationText = contentView.findViewById<TextView>(R.id.tvDuration)

    }

    /**
     * Callbacks for selection changes, for item taps when clickCheckToSelect is set, and for taps
     * on the camera tile.
     */
    interface OnPickChangedListener {
        fun onSelectionChanged(media: List<MediaEntity>)

        fun onItemClick(media: MediaEntity, index: Int)

        fun onCameraClick()
    }
}
