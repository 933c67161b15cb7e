/*
 * Shows a list of goods in a dialog that fills the screen width. On devices whose brand string
 * equals "Nokia" the dialog fades in; on all others it slides in from the bottom. The constructor
 * stores the activity, the list and the listener before it calls setupViews, and that order
 * matters because setupViews uses all three: the list size sets the dialog height, and the adapter
 * takes the list and the listener. Tapping the title closes the dialog, while buy taps go from the
 * adapter straight to the caller's OnGoodsClickListener.
 */
package com.dornevik.mars.business.found.ui

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.dornevik.mars.R
import com.dornevik.mars.business.found.adapter.ArticleGoodsAdapter
import com.dornevik.mars.business.found.entity.ArticleGoods
import com.dornevik.mars.medium.util.StringUtil
import com.dornevik.mars.medium.view.recycler.InsetDividerItemDecoration

class ArticleGoodsDialog : Dialog, View.OnClickListener {

    private val goods : List<ArticleGoods>
    private val contentView: View
    private val goodsClickListener: OnGoodsClickListener
    private lateinit var tvTitle : TextView
    private val activity : Activity
    private lateinit var recyclerView : RecyclerView

    constructor(activity: Activity, mData: List<ArticleGoods>, goodsClickListener: OnGoodsClickListener) : super(activity, R.style.HunterDialogStyle) {
        this.activity = activity
        this.goods = mData
        // The view is inflated with a null parent, so the root layout params from the XML are
        // dropped. The window attributes set in setupViews decide the dialog size instead.
        contentView = LayoutInflater.from(context).inflate(R.layout.pw_found_detail_goods, null)
        this.goodsClickListener = goodsClickListener
        setupViews()
    }

    fun setupViews(){
        setContentView(contentView)
        if (StringUtil.isEqual(Build.BRAND, "Nokia")) {
            window!!.setWindowAnimations(R.style.FadeIn_Out)
        } else {
            window!!.setWindowAnimations(R.style.AnimBottom)
            window!!.setGravity(Gravity.BOTTOM)
        }
        val lp = window.attributes
        //dialog铺满屏幕
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        // The height is a fraction of the activity's display height. On a 2000-pixel display,
        // three or more items give 1400 pixels and fewer items give 1000.
        if (goods.size >= 3) {
            lp.height = (activity.windowManager.defaultDisplay.height * 0.7).toInt() // 高度70%,当item不少于3个
        } else {
            lp.height = (activity.windowManager.defaultDisplay.height * 0.5).toInt() // 高度50%
        }
        // The changed width and height reach the window only when the attributes object is
        // assigned back.
        window.attributes = lp

        tvTitle = contentView.findViewById<View>(R.id.tv_goods_title) as TextView
        recyclerView = contentView.findViewById<View>(R.id.recycler_view) as RecyclerView
        val adapter = ArticleGoodsAdapter(activity, goods, goodsClickListener)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(InsetDividerItemDecoration(context, InsetDividerItemDecoration.VERTICAL, 0, 0))
        recyclerView.adapter = adapter
        tvTitle.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v){
            //点击标题栏关闭弹窗
            tvTitle -> dismiss()
        }
    }

    /**
     * Receives the adapter position of the item whose buy button was tapped.
     */
    interface OnGoodsClickListener {
        fun onGoodsClick(position: Int)
    }
}
