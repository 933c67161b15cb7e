/*
 * Shows a list of ShareGoods in a RecyclerView, one ShareGoodsItemView per row. The RecyclerView
 * callbacks delegate to createHolder and bindHolder, and setGoods replaces the backing list and
 * redraws every row.
 */
package com.dornevik.mars.business.share.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.dornevik.mars.business.share.remote.ShareGoods
import com.dornevik.mars.business.share.view.ShareGoodsItemView

class GoodsAdapter : RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder>() {

    override fun onBindViewHolder(holder: GoodsViewHolder, position: Int) = bindHolder(holder, position)

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): GoodsViewHolder {
        return createHolder(group, viewType)
    }

    // 商品信息
    private val goods: MutableList<ShareGoods> = mutableListOf()

    fun createHolder(parent: ViewGroup, viewType: Int): GoodsViewHolder {
        val view = ShareGoodsItemView(parent.context)
        return GoodsViewHolder(view)

    }

    /**
     * The position indexes straight into goods, so it must stay within the list last set by
     * setGoods.
     */
    fun bindHolder(holder: GoodsViewHolder, position: Int) {
        if (holder.itemView is ShareGoodsItemView) {
            (holder.itemView as ShareGoodsItemView).bindGoods(goods[position])
        }
    }

    override fun getItemCount(): Int = goods.size

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list don't
     * show until the next call. Null leaves the adapter empty.
     */
    fun setGoods(list: MutableList<ShareGoods>?) {
        goods.clear()
        list?.let {
            goods.addAll(it)
        }
        notifyDataSetChanged()
    }

    inner class GoodsViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    }

}
