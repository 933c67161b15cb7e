/*
 * A row view for one ShareGoods. The constructor inflates the item layout into this FrameLayout,
 * and bindGoods then fills in the title, a 200 by 200 image, the formatted price and the subsidy
 * text, and makes the go button open the detail page.
 */
package com.dornevik.mars.business.share.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dornevik.mars.R
import com.dornevik.mars.business.helper.PriceFormatter
import com.dornevik.mars.business.share.remote.ShareGoods
import com.dornevik.mars.medium.util.CommonUtils
import com.dornevik.mars.medium.util.ExtendedUrlRouter
import com.squareup.picasso.Picasso

class ShareGoodsItemView : FrameLayout {
    constructor(context: Context) : super(context) {
        inflateLayout()
    }


    fun inflateLayout() {
        // Passing true attaches the inflated views as children of this view, which lets bindGoods
        // find them by id.
        LayoutInflater.from(context).inflate(R.layout.item_share_goods_detail, this, true)
    }

    fun bindGoods(data: ShareGoods) {
        findViewById<TextView>(R.id.tv_title).text = data.getTitle()

        Picasso.get().load(data.getImageUrl())
                .resize(200, 200)
                .into(findViewById<ImageView>(R.id.image))

        findViewById<TextView>(R.id.tv_price).text =
                CommonUtils.makeSmallBoldSpan(PriceFormatter.formatFenPriceSimple(data.getPrice()))

        findViewById<TextView>(R.id.tv_subsidies).text =
                "补贴 ${data.getSubsidy()}"

        // Each bind replaces the listener, so a recycled row opens the URL of the goods it shows
        // now. The channel parameters are appended with "&".
        findViewById<TextView>(R.id.tv_go).setOnClickListener {
            ExtendedUrlRouter.openUrl(data.getDetailUrl() +
                    "&pageType=app-mars&zz_channel=app-mars", context)
        }

    }

}
