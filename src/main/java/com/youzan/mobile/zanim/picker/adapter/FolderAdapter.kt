/*
 * Shows album folders in a RecyclerView list and reports which folder the user picks. The owner
 * passes the list through setFolders, which replaces it and redraws every row. setMediaType can be
 * called first so that audio folders get a fixed placeholder instead of a cover loaded through the
 * picker's shared config. Selection is stored on the Folder objects themselves: a click clears
 * isSelected on every folder, sets it on the clicked one, redraws, and hands that folder's name
 * and medias to the registered listener.
 */
package com.youzan.mobile.zanim.picker.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.picker.DefaultPickerLauncher
import com.youzan.mobile.zanim.picker.core.MediaEntity
import com.youzan.mobile.zanim.picker.core.MimeType
import com.youzan.mobile.zanim.picker.loader.Folder

class FolderAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Held by reference, not copied, so the click handler changes isSelected on the caller's own
     * Folder objects.
     */
    private var folders: List<Folder> = ArrayList()
    /**
     * Compared with MimeType.getAudioType() during binding; setMediaType triggers no redraw, so
     * set it before setFolders.
     */
    private var mediaType: Int = 0
    private var folderClickListener: OnFolderClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindFolderViewHolder(holder as FolderViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createFolderViewHolder(parent, viewType)
    }

    fun setFolders(folders: List<Folder>) {
        this.folders = folders
        notifyDataSetChanged()
    }

    fun getFolders(): List<Folder> {
        if (folders == null) {
            folders = ArrayList()
        }
        return folders
    }

    fun setMediaType(type: Int) {
        this.mediaType = type
    }

    fun createFolderViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.zanim_item_album_folder, parent, false)
        return FolderViewHolder(view)
    }

    fun bindFolderViewHolder(holder: FolderViewHolder, position: Int) {
        val folder = folders[position]
        val name = folder.name
        val count = folder.count
        val cover = folder.cover
        val isSelected = folder.isSelected
        val action = folder.signCount
        // INVISIBLE rather than GONE keeps the sign's space in the row whether or not signCount is
        // above zero.
        holder.sign.visibility = if (action > 0) View.VISIBLE else View.INVISIBLE
        holder.itemView.isSelected = isSelected
        if (mediaType == MimeType.getAudioType()) {
            holder.firstImage.setImageResource(R.drawable.zanim_audio_placeholder)
        } else {
            val configHolder = DefaultPickerLauncher.getConfigHolder()
            configHolder.config.load(holder.itemView.context, holder.firstImage, cover, 0)
        }
        // A folder count of 12 shows as (12).
        holder.imageNum.text = "($count)"
        holder.folderName.text = name
        holder.itemView.setOnClickListener {
            // Without a registered listener a click changes nothing, not even the highlight.
            if (folderClickListener != null) {
                for (media in folders) {
                    media.isSelected = false
                }
                folder.isSelected = true
                // A full redraw is needed because the previously selected row, wherever it sits,
                // must lose its highlight.
                this@FolderAdapter.notifyDataSetChanged()
                folderClickListener?.onFolderSelected(folder.name, folder.medias)
            }
        }
    }

    override fun getItemCount(): Int {
        return folders.size
    }

    fun setOnFolderClickListener(onItemClickListener: OnFolderClickListener) {
        folderClickListener = onItemClickListener
    }

    inner class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val firstImage = itemView.findViewById<View>(R.id.first_image) as ImageView
        val folderName = itemView.findViewById<View>(R.id.tv_folder_name) as TextView
        val imageNum = itemView.findViewById<View>(R.id.image_num) as TextView
        val sign = itemView.findViewById<View>(R.id.tv_sign) as TextView

    }

    /**
     * Receives the clicked folder's name and its media list.
     */
    interface OnFolderClickListener {
        fun onFolderSelected(name: String, media: List<MediaEntity>)
    }
}
