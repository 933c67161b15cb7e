/*
 * Feeds a RecyclerView grid whose first cell is an add button and whose other cells show media
 * thumbnails, with an optional multi-select mode. Adapter position p > 0 maps to medias[p - 1], so
 * every crossing between the two indexes is offset by one. The selection lives in selectedMedias,
 * whose entries carry a 1-based pick number (num) and the adapter position of their row. Binding
 * copies these values between a shown entity and its selected twin by matching path, and
 * renumbering redraws each recorded row. Every change to the selection is reported to the
 * OnPickChangedListener with the adapter's live list.
 */
package com.youzan.mobile.zanim.picker.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.RequestBuilder as ImageRequest
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZanimImageLoader
import com.youzan.mobile.zanim.picker.DefaultPickerLauncher
import com.youzan.mobile.zanim.picker.core.MediaEntity
import com.youzan.mobile.zanim.picker.core.MediaOption
import com.youzan.mobile.zanim.picker.core.MimeType
import com.youzan.mobile.zanim.picker.ui.AddEmoticonActivity
import com.youzan.mobile.zanim.picker.widget.SquareRelativeLayout

class MediaPickerAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Picked entries in pick order; after renumbering, each entry's num is its list index + 1.
     */
    private val selectedMedias: MutableList<MediaEntity> = mutableListOf()
    private val medias: MutableList<MediaEntity> = mutableListOf()
    private var checkMode: Boolean = false
    private var listener: OnPickChangedListener? = null

    /**
     * Only changes the flag; rows already bound keep their check box visibility until they are
     * bound again.
     */
    fun setCheckMode(isCheckMode: Boolean) {
        checkMode = isCheckMode
    }

    fun isCheckMode(): Boolean {
        return checkMode
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to newMedias do not reach
     * the adapter, then redraws every row.
     */
    fun setMedias(newMedias: MutableList<MediaEntity>) {
        medias.clear()
        medias.addAll(newMedias)
        notifyDataSetChanged()
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.0, 150 dp gives
     * 300.5, which becomes 300.
     */
    fun dp2px(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * Replaces the selection, renumbers it 1..n and redraws the rows recorded on each entry, then
     * notifies the listener.
     */
    fun setSelectedMedias(selectedMedias: MutableList<MediaEntity>) {
        this.selectedMedias.clear()
        this.selectedMedias.addAll(selectedMedias)
        updateSelectedPositions()
        listener?.onPickChanged(this.selectedMedias)
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller that modifies it changes the
     * selection without renumbering or notification.
     */
    fun getSelectedMedias(): MutableList<MediaEntity> {
        return selectedMedias
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == FLAG_HEADER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.zanim_item_add_ematicon, parent, false)
            HeaderHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.zanim_item_grid_media, parent, false)
            ContentHolder(view)
        }
    }

    override fun getItemCount(): Int {
        // One extra cell for the header, so three media give four items.
        return medias.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val type = getItemViewType(position)
        if (type == FLAG_HEADER) {
            val headerHolder = holder as HeaderHolder
            val headerView = headerHolder.itemView
            // The click opens the image picker with context cast to Activity, so the adapter must
            // be built with an Activity context; the result comes back under
            // AddEmoticonActivity.requestCode.
            headerView.findViewById<SquareRelativeLayout>(R.id.srl_camera).setOnClickListener {
                DefaultPickerLauncher
                    .create()
                    .setToolbarColor(MediaOption.COLOR_BLUE)
                    .setSelectMode(MimeType.image())
                    .setFilterType(9)
                    .setSortType(0)
                    .setColumns(4)
                    .setEnableEdit(true)
                    .setMultiSelect(true)
                    .setEnablePreview(true)
                    .setAutoFinish(true)
                    .setMaxVideoSize(1024)
                    .setMaxFileSize(2018)
                    .setThumbnailHeight(160)
                    .setThumbnailWidth(160)
                    .setEnableSort(false)
                    .setSelectedEntities(arrayListOf())
                    .setMaxDuration(15)
                    .setMinDuration(10.times(1024).times(1024))
                    .setShowCamera(false)
                    .startPickerForActivity(
                        context as Activity,
                        1,
                        AddEmoticonActivity.requestCode
                    )
            }
        } else {
            // Content rows start at adapter position 1, so position 1 shows medias[0].
            val contentHolder = holder as ContentHolder
            //根据选中情况设置多选模式是否选中
            val media = medias[position - 1]
            val path = media.getPath()
            // Syncs num and position with the selection entry that has the same path before the
            // row is styled.
            updateSelectedEntity(contentHolder, media)
            val itemView = contentHolder.itemView
            itemView.findViewById<SquareRelativeLayout>(R.id.sr_layout)
                .setBackgroundResource(R.drawable.zanim_ic_gird_border)
            // The thumbnail is loaded at a fixed 150 dp square; nothing is loaded when the path is
            // null or empty.
            if (!path.isNullOrEmpty()) {
                val imageWidth = dp2px(context, 150f)
                val imageHeight = dp2px(context, 150f)
                val builder = ZanimImageLoader.withView(itemView.findViewById<ImageView>(R.id.iv_picture))
                val request: ImageRequest<Drawable> = builder.load(path)
                request.override(imageWidth, imageHeight).into(itemView.findViewById<ImageView>(R.id.iv_picture))
            }
            if (checkMode) {
                itemView.findViewById<LinearLayout>(R.id.ll_check).visibility = View.VISIBLE
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_check).visibility = View.GONE
            }
            val check = itemView.findViewById<TextView>(R.id.tv_check)
            check.isSelected = media.isChecked()
            // Checked rows get the zanim_black_4 tint and the others zanim_black_5, the same rule
            // updateCheckState applies.
            if (media.isChecked()) {
                itemView.findViewById<ImageView>(R.id.iv_picture).setColorFilter(
                    ContextCompat.getColor(context, R.color.zanim_black_4),
                    PorterDuff.Mode.SRC_ATOP
                )
            } else {
                itemView.findViewById<ImageView>(R.id.iv_picture).setColorFilter(
                    ContextCompat.getColor(context, R.color.zanim_black_5),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
            // Clicks do nothing outside check mode.
            itemView.setOnClickListener {
                if (isCheckMode()) {
                    toggleSelection(contentHolder, media)
                }
            }
        }
    }

    /**
     * Matches by path, not id. The shown entity takes the selected entry's num, and the selected
     * entry records this entity's position, which updateSelectedPositions later uses to redraw the
     * row. The check label is cleared on every bind.
     */
    private fun updateSelectedEntity(holder: ContentHolder, mediaEntity: MediaEntity) {

        val itemView = holder.itemView
        val check = itemView.findViewById<TextView>(R.id.tv_check)
        check.text = ""
        for (selectedMedia in selectedMedias) {
            if (selectedMedia.getPath() == mediaEntity.getPath()) {
                mediaEntity.setNum(selectedMedia.getNum())
                selectedMedia.setPosition(mediaEntity.getPosition())
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun toggleSelection(holder: ContentHolder, media: MediaEntity) {
        // The state before flipping decides the branch: an entry that was checked is removed,
        // otherwise it is added.
        val isChecked = media.isChecked()
        media.setChecked(!media.isChecked())

        if (isChecked) {
            // Removal matches by id; if no entry has that id, the list is left unchanged and
            // nothing is renumbered. Example: with A=1, B=2 and C=3 selected, removing A renumbers
            // B to 1 and C to 2.
            selectedMedias.firstOrNull { it.getId() == media.getId() }?.let {
                selectedMedias.remove(it)
                updateSelectedPositions()
            }
        } else {
            selectedMedias.add(media)
            // A new pick is appended, so its num is the new size: a third pick gets 3.
            media.setNum(selectedMedias.size)
        }
        updateCheckState(holder, !isChecked, false)
        // Restyles the row at once, then rebinds it so onBindViewHolder applies the same state
        // again.
        notifyItemChanged(holder.adapterPosition)
        listener?.onPickChanged(selectedMedias)
    }

    private fun updateCheckState(holder: ContentHolder, isSelected: Boolean, animate: Boolean) {
        with(holder) {
            val itemView = holder.itemView
            val check: TextView = itemView.findViewById(R.id.tv_check)
            check.isSelected = isSelected
            if (isSelected) {
                itemView.findViewById<ImageView>(R.id.iv_picture).setColorFilter(
                    ContextCompat.getColor(context, R.color.zanim_black_4),
                    PorterDuff.Mode.SRC_ATOP
                )
            } else {
                itemView.findViewById<ImageView>(R.id.iv_picture).setColorFilter(
                    ContextCompat.getColor(context, R.color.zanim_black_5),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

    /**
     * Renumbers from 1 in list order and asks the adapter to redraw the row stored in each entry's
     * position.
     */
    fun updateSelectedPositions() {
        var position = 0
        for (mediaEntity in selectedMedias) {
            position++
            mediaEntity.setNum(position)
            notifyItemChanged(mediaEntity.position)
        }
    }

    fun setOnPickChangedListener(onPickChangedListener: OnPickChangedListener) {
        this.listener = onPickChangedListener
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is the header; every other position is a media cell.
        return if (position == 0) FLAG_HEADER else FLAG_CONTENT
    }

    internal inner class HeaderHolder(headerView: View) : RecyclerView.ViewHolder(headerView)

    internal inner class ContentHolder(contentView: View) : RecyclerView.ViewHolder(contentView)

    interface OnPickChangedListener {
        fun onPickChanged(medias: List<MediaEntity>)
    }

    companion object {

        private const val FLAG_HEADER = 1
        private const val FLAG_CONTENT = 2
    }
}
