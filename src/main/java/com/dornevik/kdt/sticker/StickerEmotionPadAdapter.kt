/*
 * Renders one page of sticker emotions as image views and gives each item an id that
 * StickerEmotionGroup uses to tell taps apart. getItemId returns the Sticker id for sticker data,
 * one fixed negative id for Int data (the add button's drawable) and another for anything else.
 * getView reuses convertView when one is given. It loads type 4 stickers from their picUrl with
 * Glide and shows type 5 items from a drawable resource.
 */
package com.dornevik.kdt.sticker

import android.content.Context
import android.support.annotation.Keep
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dornevik.kdt.sticker.emotion.R
import com.dornevik.kdt.sticker.remote.Sticker
import com.youzan.mobile.zaninput.Emotion
import com.youzan.mobile.zaninput.EmotionGridAdapter

@Keep
class StickerEmotionPadAdapter(val emotionList: List<Emotion>, emotionCountPerpage: Int)
    : EmotionGridAdapter(emotionList, emotionCountPerpage, false) {

    // item ids reported for the add button and for items of unknown kind
    companion object {
        private const val INDEX_ADD_BTN: Long = -10086

        private const val INDEX_ERR: Long = -10089

        fun getAddBtnIndex() = INDEX_ADD_BTN

        fun getErrIndex() = INDEX_ERR
    }

    override fun getItemId(position: Int): Long {
        return when (val data = emotionList[position].data) {
            is Int ->
                INDEX_ADD_BTN
            is Sticker -> data.id
            else -> INDEX_ERR
        }
    }


    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        var stickView: View?
        val context = viewGroup.context
        val emotion = emotionList[position]
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.context)
        }
        stickView = convertView
        if (stickView == null) {
            val imageView = ImageView(context)
            val size = context.resources.getDimensionPixelSize(R.dimen.sticker_size)
            imageView.layoutParams = AbsListView.LayoutParams(size, size)
            stickView = imageView
        }

        val iconSize = dip2px(stickView.context, 60f)
        val container = stickView as ImageView

        //handle sticker
        when (emotion.type) {
            4 -> {
                container.scaleType = ImageView.ScaleType.CENTER
                Glide.with(context).load((emotionList[position].data as Sticker).picUrl)
                        .override(iconSize, iconSize)
                        .into(container)
            }
            5 -> {
                container.scaleType = ImageView.ScaleType.FIT_XY
                // Clearing any pending Glide load keeps a recycled view from later being
                // overwritten by an earlier sticker image.
                Glide.with(context).clear(container)
                container.setImageResource(emotion.data as Int)
            }
        }


        return stickView
    }

    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 60 at density
        // 1.33 gives 79.8 + 0.5 = 80.3, which becomes 80.
        return (dpValue * scale + 0.5f).toInt()
    }
}
