/*
 * Binds a list of ArticleGoods into RecyclerView rows inflated from item_found_detail_goods,
 * showing cover, title, formatted prices and a buy button. The adapter keeps the list it is given
 * and reads it by position for both the count and each bind. A tap on a row's buy button sends
 * that row's position back through the ArticleGoodsDialog.OnGoodsClickListener passed in, so the
 * caller resolves it against the same list it supplied.
 */
package com.dornevik.mars.business.found.adapter

import android.content.Context
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.dornevik.mars.R
import com.dornevik.mars.business.found.entity.ArticleGoods
import com.dornevik.mars.business.found.ui.ArticleGoodsDialog
import com.dornevik.mars.business.helper.PriceFormatter
import com.squareup.picasso.Picasso

class ArticleGoodsAdapter(private val context: Context, mData: List<ArticleGoods>, val goodsClick: ArticleGoodsDialog.OnGoodsClickListener) :
        RecyclerView.Adapter<ArticleGoodsAdapter.GoodsViewHolder>() {

    private val goods = mData

    override fun getItemCount(): Int {
        return goods.size
    }

    override fun onBindViewHolder(holder: GoodsViewHolder, position: Int) {
        //绑定效果
        val goodsData = goods[position]
        holder.titleText.text = goodsData.title
        // Picasso scales each cover with centerInside inside a 300x300 box, so the whole image
        // fits without cropping.
        Picasso.get()
                .load(goodsData.imageUrl)
                .centerInside()
                .resize(300, 300)
                .into(holder.coverImage)
        // Both prices are formatted with PriceFormatter.formatFenPrice. The second view is hidden
        // just below when the two values match.
        holder.priceText.text = PriceFormatter.formatFenPrice(goodsData.price)
        holder.salePriceText.text = PriceFormatter.formatFenPrice(goodsData.salePrice)
        // 如果商品现价等于原价则不显示
        if (goodsData.price == goodsData.salePrice) {
            holder.salePriceText.visibility = View.GONE
        } else {
            holder.salePriceText.visibility = View.VISIBLE
        }
        // Strike-through is added to the existing flags, so salePriceText always draws struck through,
        // reused rows included.
        holder.salePriceText.paint.flags = holder.salePriceText.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        // A new listener replaces the old one on every bind, so a reused row reports the position
        // it was last bound to.
        holder.buyButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                goodsClick.onGoodsClick(position)
            }

        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_found_detail_goods, parent, false)
        return GoodsViewHolder(v)
    }

    /**
     * Looks up the five row views once, when the holder is created. The casts throw
     * ClassCastException if the layout ids refer to other view types.
     */
    class GoodsViewHolder : RecyclerView.ViewHolder {

        val coverImage : RoundedImageView
        val titleText : TextView
        val priceText : TextView
        val salePriceText : TextView
        val buyButton : TextView

        constructor(itemView : View) : super(itemView) {
            coverImage = itemView.findViewById<View>(R.id.goods_cover) as RoundedImageView
            titleText = itemView.findViewById<View>(R.id.goods_title) as TextView
            priceText = itemView.findViewById<View>(R.id.goods_price) as TextView
            salePriceText = itemView.findViewById<View>(R.id.tv_salePrice) as TextView
            buyButton = itemView.findViewById<View>(R.id.tv_buy) as TextView
        }
    }
}
