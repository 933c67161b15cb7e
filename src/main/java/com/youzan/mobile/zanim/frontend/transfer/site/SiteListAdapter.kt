/*
 * Shows paged sites as rows of names and reports a tapped row to the host activity. Rows are bound
 * from the current PagedList by position, and a click posts that row's entity to the activity's
 * selectedSiteLiveData, where observers react to it.
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import android.arch.paging.PagedListAdapter
import android.content.Context
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.transfer.TransferCustomerActivity

class SiteListAdapter(val context: Context) : PagedListAdapter<SiteEntity, SiteListAdapter.SiteViewHolder>(diffCallback) {

    override fun onBindViewHolder(holder: SiteViewHolder, position: Int) {
        // getItem returns null at placeholder positions, so bind must accept a missing entity.
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SiteViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.zanim_item_site_list, parent, false)
        return SiteViewHolder(view)
    }

    inner class SiteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val siteName: TextView = itemView.findViewById(R.id.site_name)
        private val container: LinearLayout = itemView.findViewById(R.id.container)

        fun bind(item: SiteEntity?) {
            siteName.text = item?.name
            // The listener is replaced on every bind because holders are recycled. It captures
            // this row's item, which may be null, and does nothing when the context is not a
            // TransferCustomerActivity.
            container.setOnClickListener {
                (context as? TransferCustomerActivity)?.selectedSiteLiveData?.postValue(item)
            }
        }
    }

    companion object {
        // Items are never treated as the same, so every update rebinds all rows.
        private val diffCallback = object : DiffUtil.ItemCallback<SiteEntity>() {
            override fun areItemsTheSame(oldItem: SiteEntity, newItem: SiteEntity): Boolean =
                    false

            override fun areContentsTheSame(oldItem: SiteEntity, newItem: SiteEntity): Boolean =
                    false
        }
    }
}
