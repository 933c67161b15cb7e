/*
 * Feeds a grid of recommended goods and reports each cell to analytics. The constructor picks one,
 * two or three columns from the item count, derives a square image size from the screen width, and
 * sets the grid height so every row fits. getView inflates a cell, sizes its image and price text
 * from those values, loads the cover or a default image, and opens the goods link on tap. It also
 * sends an exposure event with the position and an algorithm tag read from the goods attachments.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZimEventNames
import com.youzan.mobile.zanim.kdtIdEntry
import com.youzan.mobile.zanim.model.message.MessageRecommendGoods
import com.youzan.mobile.zanim.sourceTypeEntry
import com.youzan.mobile.zanim.trackEvent
import com.youzan.mobile.zanim.userIdEntry
import com.youzan.mobile.zanim.util.openUrl
import com.youzan.mobile.zanim.util.orDefault
import com.youzan.retail.ui.util.DimensionUtils

internal class GoodsAdapter(val gridView: GridView, private val list: List<MessageRecommendGoods>) : BaseAdapter() {

    private val imageLoader = Factory.get().picasso
    /**
     * Both stay 0 for an empty list, because no constructor branch runs.
     */
    private var imageSize: Int = 0
    private var textHeight: Int = 0

    init {
        val context = gridView.context
        val screenWidth = DimensionUtils.getScreenWidth(gridView.context)

        when {
            count == 1 -> {
                // One item spans the screen width less 48dp. Two items share the width less 59dp
                // in halves. Three or more share the width less 56dp in thirds.
                imageSize = screenWidth - DimensionUtils.dpToPx(context, 48.0)
                textHeight = DimensionUtils.dpToPx(context, 32.0)
                gridView.numColumns = 1
                gridView.horizontalSpacing = 0
                gridView.verticalSpacing = 0
                gridView.layoutParams.height = imageSize
            }
            // Two items sit in one row, so the grid height is a single image size.
            count == 2 -> {
                val spacing = DimensionUtils.dpToPx(context, 11.0)
                imageSize = (screenWidth - DimensionUtils.dpToPx(context, 59.0)) / 2
                textHeight = DimensionUtils.dpToPx(context, 32.0)
                gridView.numColumns = 2
                gridView.horizontalSpacing = spacing
                gridView.verticalSpacing = spacing
                gridView.layoutParams.height = imageSize
            }
            count >= 3 -> {
                val spacing = DimensionUtils.dpToPx(context, 4.0)
                imageSize = (screenWidth - DimensionUtils.dpToPx(context, 56.0)) / 3
                textHeight = DimensionUtils.dpToPx(context, 24.0)
                gridView.numColumns = 3
                gridView.horizontalSpacing = spacing
                gridView.verticalSpacing = spacing
                // Ceiling of count / 3: seven goods give 3 rows and a height of 3 * imageSize + 2
                // * spacing. The price text height is not added.
                val itemRowCount = if (count % 3 == 0) count / 3 else count / 3 + 1
                gridView.layoutParams.height = itemRowCount * imageSize + (itemRowCount - 1) * spacing
            }
        }
    }


    @SuppressLint("ViewHolder")
    override fun getView(position: Int, view: View?, viewGroup: ViewGroup?): View {
        val good = list[position]
        val inflater: LayoutInflater = viewGroup?.context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A new view is inflated on each call, and the recycled view is ignored.
        val rootView = inflater.inflate(R.layout.zanim_item_recommend_goods, viewGroup, false)
        val priceText = rootView.findViewById<TextView>(R.id.goods_price)
        val goodImage = rootView.findViewById<ImageView>(R.id.goods_image)
        priceText.layoutParams.height = textHeight
        goodImage.layoutParams.height = imageSize
        goodImage.layoutParams.width = imageSize
        priceText.text = "￥" + good.desc

        // An empty cover loads the default drawable, scaled to fit the image view, instead of a
        // resized network image.
        if (!TextUtils.isEmpty(good.cover)) {
            imageLoader
                    .load(good.cover)
                    .resize(imageSize, imageSize)
                    .centerCrop()
                    .into(goodImage)

        }
        else {
            imageLoader
                    .load(R.drawable.zanim_avatar_default)
                    .fit()
                    .into(goodImage)
        }

        // Tapping records a click event before opening the link.
        goodImage.setOnClickListener {
            gridView.context.trackEvent(ZimEventNames.goodsClick())
            openUrl(gridView.context, good.link)
        }

        val attach = good.attachments
        var algs: String? = null
        // Any throwable while reading "algs", such as a missing key, is logged and leaves algs
        // null, so alg becomes an empty string.
        val alg =
                if (attach != null) {
                    try {
                        algs = attach.get("algs").asString
                    } catch (e: Throwable) {
                        Log.d("ZanIM", e.message)
                    }
                    algs.orDefault("") ?: ""
                } else {
                    ""
                }
        // For position 2, banner_id becomes "imFrame-rv-$(2)~$(00000000)", and only the position
        // changes between cells.
        val param = mapOf(
                sourceTypeEntry(),
                kdtIdEntry(),
                userIdEntry(),
                "item_type" to "goods",
                "item_id" to good.itemId,
                "recommend_name" to "猜你喜欢",
                "banner_id" to "imFrame-rv-$(${position})~\$(00000000)",
                "alg" to alg
        )

        // Sent on every getView call, so a cell that the grid rebuilds is reported again.
        gridView.context.trackEvent(ZimEventNames.recommendExpose(), param)

        return rootView
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return list.size
    }

}
