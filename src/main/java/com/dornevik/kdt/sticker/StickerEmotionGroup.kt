/*
 * Loads the sticker list from the remote service and shows it as a five-column emotion page that
 * ends with an add button. fetchData runs at construction and again on refreshSticker. It keeps
 * the raw Sticker objects in rawStickerList, wraps each one as a type 4 Emotion, appends a type 5
 * add-button Emotion and passes the result to updateEmotions. StickerEmotionPadAdapter draws each
 * page and reports item ids. onItemClick maps those ids back: the add-button id calls clickAddBtn,
 * and a sticker id is looked up in rawStickerList. When the fetched list is empty, getView shows a
 * guide page instead of the grid.
 */
package com.dornevik.kdt.sticker

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.Keep
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import com.dornevik.kdt.sticker.emotion.R
import com.dornevik.kdt.sticker.remote.Sticker
import com.dornevik.kdt.sticker.remote.StickerService
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zaninput.Emotion
import com.youzan.mobile.zaninput.EmotionGridAdapter
import com.youzan.mobile.zaninput.EmotionPage

@Keep
@SuppressLint("CheckResult")
class StickerEmotionGroup(val context: Context) : EmotionPage(mutableListOf(), 10, false),
        AdapterView.OnItemClickListener {

    private var listEmpty = false

    private val rawStickerList = mutableListOf<Sticker>()

    private var stickerClickListener : StickerClickListener? = null

    init {
        fetchData()
    }

    private fun fetchData() {
        ServiceFactory.create(StickerService::class.java).getStickers()
                .compose(ResponseTransformer(context))
                .doOnNext {
                    listEmpty = it.items != null && it.items.isEmpty()
                }
                .map {
                    // The raw list is replaced rather than appended to, so after a refresh, taps
                    // resolve only against the latest server result.
                    rawStickerList.clear()
                    rawStickerList.addAll(it.items.orEmpty())
                    it.items.orEmpty().map { i ->
                        Emotion(i, 4)
                    }
                }
                .subscribe({ v ->
                    listEmpty = v.isEmpty()
                    // The add button always goes last, even when no stickers came back; for
                    // example, 3 stickers give 4 emotions.
                    val dataSet = mutableListOf<Emotion>()
                    dataSet.addAll(v)
                    dataSet.add(Emotion(R.drawable.zaninput_add, 5)) //Add Addbutton
                    updateEmotions(dataSet)

                },
                        { it.printStackTrace() })
    }

    fun setOnStickerClickListener(stickerClickListener : StickerClickListener){
        this.stickerClickListener = stickerClickListener
    }

    fun refreshSticker() = fetchData()

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Ids come from StickerEmotionPadAdapter.getItemId. The error id is ignored, and a sticker
        // id with no match in rawStickerList does nothing.
        if (id == StickerEmotionPadAdapter.getAddBtnIndex()) {
            stickerClickListener?.clickAddBtn()
        } else if (id != StickerEmotionPadAdapter.getErrIndex()) {
            stickerClickListener?.apply {
                rawStickerList.firstOrNull { it.id == id }?.let { s ->
                    this.clickSticker(s)
                }
            }
        }

    }

    override fun itemClickListener(): AdapterView.OnItemClickListener? = this

    override fun columnNums(): Int = 5

    override fun generatePadAdapter(page: Int): EmotionGridAdapter =
            StickerEmotionPadAdapter(this.getItems(page), this.emotionCountPerpage)


    override fun verticalSpacingDP(): Int = 12


    /**
     * if sticker list is empty, return a add-btn page instead
     */
    override fun getView(emotionGroup: EmotionPage?, parent: ViewGroup?, inflater: LayoutInflater, clickListener: AdapterView.OnItemClickListener?, page: Int): View {
        if (listEmpty) {
            val view = inflater.inflate(R.layout.zaninput_emotion_guide_page, parent, false)
            view.findViewById<ImageView>(R.id.add_btn).setOnClickListener {
                // The guide page's button reports the add-button id through the same listener, so
                // onItemClick treats it like an add tap from the grid.
                clickListener?.onItemClick(null, null, 0, StickerEmotionPadAdapter.getAddBtnIndex())
            }
            return view
        }
        return super.getView(emotionGroup, parent, inflater, clickListener, page)
    }
}
