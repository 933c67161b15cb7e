/*
 * Lets the user choose how a reward price, held in fen as myPrice, is split. The choice is stored
 * as a ratio of 0, 5000 or 10000, which matches the 0, 50 and 100 options, and the save button
 * reports it through ShareResultCallback. setup() fills the content frame and wires the three
 * option rows. A one-shot pre-draw listener then measures the red bar and applies the starting
 * ratio. Each select method redraws the option highlights, the red and blue bars, and the two
 * price labels. onClick keeps ratio in step with the option shown.
 */
package com.dornevik.mars.business.dialog

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dornevik.mars.R
import com.dornevik.mars.business.helper.PriceFormatter
import com.dornevik.mars.business.share.callback.ShareResultCallback
import com.dornevik.mars.medium.util.CommonUtils
import com.dornevik.mars.medium.util.ResourceUtil

/**
 * 瓜分比例设置
 */

class ShareRewardDialog(activity: Activity,
                        private val myPrice: Long,
                        private val clickListener: ShareResultCallback,
                        private var ratio: Int) : BaseShareDialog(activity) {

    override fun setup() {
        setSubmitText("设置瓜分奖励金比例")
        setSaveText("立即分享")
        setHeightRatio(0.44f)
        inflateContent(R.layout.dialog_share_sale)
        setBackIcon(R.drawable.ic_scale_close)
        setSaveBackground(R.drawable.bg_btn_item_red)
        findViewById<LinearLayout>(R.id.ll_select_0).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_select_100).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_select_50).setOnClickListener(this)

        // The full bar width is only known once measured, so the initial ratio is applied before the first draw
        findViewById<ImageView>(R.id.iv_red).viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                // The measured width of the red bar is the full bar length. The select methods
                // size the blue bar from it.
                redWidth = findViewById<ImageView>(R.id.iv_red).width
                // The listener removes itself so it runs once. Otherwise every draw would reapply
                // ratio and undo the user's choice.
                findViewById<ImageView>(R.id.iv_red).viewTreeObserver.removeOnPreDrawListener(this)
                // Any starting value other than 0 or 10000 is turned into 5000. For example, 3000
                // becomes 5000 and shows the half split.
                when (ratio) {
                    0 -> {
                        selectZero()
                    }
                    10000 -> {
                        selectFull()
                    }
                    else -> {
                        ratio = 5000
                        selectHalf()
                    }
                }
                // Returning false cancels this draw pass, and the next pass draws the updated
                // views.
                return false
            }
        })
    }

    /**
     * The bar width starts at 0, so a selection made before measurement gives the blue bar zero
     * width.
     */
    private var redWidth: Int? = 0

    fun getRatio(): Int{
        return ratio
    }

    /**
     * This only stores the value. Before the first draw it sets the starting option; after that it
     * changes what save reports but not what is shown.
     */
    fun setRatio(ratio: Int) {
        this.ratio = ratio
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view) {
            findViewById<LinearLayout>(R.id.ll_select_0) -> {
                selectZero()
                ratio = 0
            }
            findViewById<LinearLayout>(R.id.ll_select_50) -> {
                selectHalf()
                ratio = 5000
            }
            findViewById<LinearLayout>(R.id.ll_select_100) -> {
                ratio = 10000
                selectFull()
            }
            findViewById<TextView>(R.id.tv_save) -> {
                // Saving reports the current ratio but leaves the dialog open.
                clickListener.onResult(ratio)
            }
        }
    }

    /**
     * The user's side keeps the whole price. With myPrice 1000, my price shows 1000 fen and your
     * price 0. The blue bar spans the full measured width and the red bar is hidden.
     */
    private fun selectZero() {
        highlightScale(0)
        findViewById<ImageView>(R.id.iv_red).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_blue).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_my_price).setTextColor(ResourceUtil.getColor(R.color.color_1989FA))
        findViewById<TextView>(R.id.tv_your_price).setTextColor(ResourceUtil.getColor(R.color.color_6F7071))
        findViewById<ImageView>(R.id.iv_blue).setBackgroundResource(R.drawable.bg_scale_blue)
        val layoutParams = findViewById<ImageView>(R.id.iv_blue).layoutParams
        layoutParams.width = redWidth?:0
        // Reassigning the layout params makes the view lay out again at the new width. Changing
        // the object alone does not.
        findViewById<ImageView>(R.id.iv_blue).layoutParams = layoutParams
        findViewById<ImageView>(R.id.iv_blue).layoutParams = layoutParams
        findViewById<TextView>(R.id.tv_your_price).text = CommonUtils.makeSmallBoldSpan(PriceFormatter.formatFenPriceOrZero(0))
        findViewById<TextView>(R.id.tv_my_price).text = CommonUtils.makeSmallBoldSpan(PriceFormatter.formatFenPriceOrZero(myPrice))
    }

    /**
     * The price is split with integer division, so an odd price loses a fen: 999 shows 499 on each
     * side. The blue bar covers half the measured width, for example 300 of 600 px, over the
     * visible red bar.
     */
    private fun selectHalf() {
        highlightScale(50)
        // The params are changed in place, and the reassignment that follows makes the new width
        // take effect.
        findViewById<ImageView>(R.id.iv_blue).layoutParams.width = redWidth?.div(2) ?: 0
        findViewById<ImageView>(R.id.iv_blue).layoutParams = findViewById<ImageView>(R.id.iv_blue).layoutParams
        findViewById<ImageView>(R.id.iv_blue).layoutParams = findViewById<ImageView>(R.id.iv_blue).layoutParams
        findViewById<TextView>(R.id.tv_my_price).setTextColor(ResourceUtil.getColor(R.color.color_1989FA))
        findViewById<TextView>(R.id.tv_your_price).setTextColor(ResourceUtil.getColor(R.color.red_new))
        findViewById<ImageView>(R.id.iv_blue).setBackgroundResource(R.drawable.bg_blue_scale)
        findViewById<ImageView>(R.id.iv_red).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_blue).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_my_price).text = CommonUtils.makeSmallBoldSpan(PriceFormatter.formatFenPriceOrZero(myPrice / 2))
        findViewById<TextView>(R.id.tv_your_price).text = CommonUtils.makeSmallBoldSpan(PriceFormatter.formatFenPriceOrZero(myPrice / 2))
    }

    /**
     * The other side takes the whole price, and only the red bar is shown. The blue bar's width is
     * left as it was until another option sets it again.
     */
    private fun selectFull() {
        highlightScale(100)
        findViewById<ImageView>(R.id.iv_red).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_blue).visibility = View.GONE
        findViewById<TextView>(R.id.tv_my_price).setTextColor(ResourceUtil.getColor(R.color.color_6F7071))
        findViewById<TextView>(R.id.tv_your_price).setTextColor(ResourceUtil.getColor(R.color.red_new))
        findViewById<TextView>(R.id.tv_my_price).text = CommonUtils.makeSmallBoldSpan(PriceFormatter.formatFenPriceOrZero(0))
        findViewById<TextView>(R.id.tv_your_price).text = CommonUtils.makeSmallBoldSpan(PriceFormatter.formatFenPriceOrZero(myPrice))
    }

    /**
     * Only 0, 50 and 100 highlight an option. Any other value leaves all three rows unhighlighted.
     */
    private fun highlightScale(scale: Int) {
        findViewById<TextView>(R.id.tv_scale_0).setTextColor(if(scale == 0) ResourceUtil.getColor(R.color.red_new) else ResourceUtil.getColor(R.color.font_content))
        findViewById<TextView>(R.id.tv_scale_0_desc).setTextColor(if(scale == 0) ResourceUtil.getColor(R.color.red_new) else ResourceUtil.getColor(R.color.font_content))
        findViewById<LinearLayout>(R.id.ll_select_0).setBackgroundResource(if(scale == 0) R.drawable.bg_red_select_scale else R.drawable.bg_scale_unselect)
        findViewById<TextView>(R.id.tv_scale_50).setTextColor(if(scale == 50) ResourceUtil.getColor(R.color.red_new) else ResourceUtil.getColor(R.color.font_content))
        findViewById<TextView>(R.id.tv_scale_50_desc).setTextColor(if(scale == 50) ResourceUtil.getColor(R.color.red_new) else ResourceUtil.getColor(R.color.font_content))
        findViewById<LinearLayout>(R.id.ll_select_50).setBackgroundResource(if(scale == 50) R.drawable.bg_red_select_scale else R.drawable.bg_scale_unselect)
        findViewById<TextView>(R.id.tv_scale_100).setTextColor(if(scale == 100) ResourceUtil.getColor(R.color.red_new) else ResourceUtil.getColor(R.color.font_content))
        findViewById<TextView>(R.id.tv_scale_100_desc).setTextColor(if(scale == 100) ResourceUtil.getColor(R.color.red_new) else ResourceUtil.getColor(R.color.font_content))
        findViewById<LinearLayout>(R.id.ll_select_100).setBackgroundResource(if(scale == 100) R.drawable.bg_red_select_scale else R.drawable.bg_scale_unselect)
    }
}
