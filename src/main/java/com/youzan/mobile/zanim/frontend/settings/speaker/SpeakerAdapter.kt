/*
 * Shows one row per speaker template in a RecyclerView. It keeps a reference to the list it was
 * handed, so its owner refills that list and then notifies the adapter. Each holder also receives
 * the peripheral ID, the presenter and this adapter.
 */
package com.youzan.mobile.zanim.frontend.settings.speaker

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R

class SpeakerAdapter(
    private val items: List<SpeakerSettingItem>,
    private val peripheralId: String,
    private val presenter: SpeakerPresenter
) : RecyclerView.Adapter<SpeakerItemViewHolder>() {
    
    override fun getItemCount(): Int = items.size
    
    override fun onBindViewHolder(holder: SpeakerItemViewHolder, position: Int) {
        with(items[position]) {
            holder.bind(this, position)
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeakerItemViewHolder {
        return SpeakerItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.zanim_item_speaker_setting, parent, false), peripheralId, presenter, this)
    }
}
