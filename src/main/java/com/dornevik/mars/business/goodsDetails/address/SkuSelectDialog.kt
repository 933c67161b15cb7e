/*
 * Lets the user pick a product spec (SKU), a quantity and a purchase mode, then adds the item to
 * the cart, creates an order on the server, or opens an order page. Construction builds skuMap,
 * which maps each spec value id to the in-stock items that carry it, then inflates and sizes the
 * window, derives activityType from the goods data and binds listeners. The caller then calls
 * setBuyType, which draws prices through refreshPriceView or, once one item is chosen,
 * updateSelectedSku. The selector view reports each change to onSkuChanged, and buy checks the
 * selection and messages before dispatching. The methods share price, selectedItem, selectSkuList,
 * selectedSkuName and the quantity input, which the quantity limits and the order builders all
 * read.
 */
package com.dornevik.mars.business.goodsDetails.address

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.google.gson.JsonObject
import com.dornevik.mars.R
import com.dornevik.mars.business.goodsDetails.adapter.MessageAdapter
import com.dornevik.mars.business.goodsDetails.entity.AddCartEvent
import com.dornevik.mars.business.goodsDetails.entity.AddCartInfo
import com.dornevik.mars.business.goodsDetails.entity.GoodsDetailsEntity
import com.dornevik.mars.business.goodsDetails.entity.GoodsSubmitEntity
import com.dornevik.mars.business.goodsDetails.entity.OrderCreationInfo
import com.dornevik.mars.business.goodsDetails.entity.SkuListItemBean
import com.dornevik.mars.business.goodsDetails.entity.SkuTreeBean
import com.dornevik.mars.business.goodsDetails.remote.GoodsDetailsService
import com.dornevik.mars.business.goodsDetails.remote.GoodsOrderResponse
import com.dornevik.mars.business.goodsDetails.widget.SkuSelectListener as OnSkuChangeListener
import com.dornevik.mars.business.goodsDetails.widget.SkuSelectScrollView
import com.dornevik.mars.business.helper.PriceFormatter
import com.dornevik.mars.medium.account.UserManager
import com.dornevik.mars.medium.base.activity.UrlActivity
import com.dornevik.mars.medium.base.LoginGuard
import com.dornevik.mars.medium.remote.BooleanResponse
import com.dornevik.mars.medium.util.CommonUtils
import com.dornevik.mars.medium.util.EventBusUtils
import com.dornevik.mars.medium.util.ExtendedUrlRouter
import com.dornevik.mars.medium.util.JsonUtils
import com.dornevik.mars.medium.util.ResourceUtil
import com.dornevik.mars.medium.util.StringUtil
import com.dornevik.mars.medium.util.ToastUtil
import com.dornevik.mars.medium.util.Tracker
import com.dornevik.mars.medium.view.recycler.InsetDividerItemDecoration
import com.squareup.picasso.Picasso
import com.youzan.mobile.remote.ServiceFactory as CarmenServiceFactory
import com.youzan.mobile.remote.response.ApiException
import com.youzan.mobile.remote.error.ui.BaseErrorObserver
import com.youzan.mobile.remote.rx.ResponseTransformer

import java.math.BigDecimal
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

/**
 * 获取商品规格信息，结构树，展示信息等
 *
 * 1 商品规格SKU进行空行列表转换为实体列表便于处理
 * 2 确定当前选中项，及规格展示的信息
 * 3 规格变化时，对商品库存校验，是否选中项
 * 4 刷新当前页面样式展示
 *
 */
class SkuSelectDialog constructor(private val activity: Activity, mData: GoodsDetailsEntity) :
        Dialog(activity, R.style.HunterDialogStyle), View.OnClickListener {

    /**
     * Activity kinds are compared by order as well as by equality. Among these constants,
     * "activityType > ACTIVITY_GROUP_ON" matches only ACTIVITY_OLD_NEW_GROUP (6), and "<
     * ACTIVITY_GROUP_ON" covers ACTIVITY_NONE and ACTIVITY_MEMBER. typeSingle and typeGroup are
     * buy types; a buy type of 0 shows the two-button bar instead of the single submit button.
     */
    companion object {
        private const val ACTIVITY_NONE = 0
        private const val ACTIVITY_MEMBER = 4
        private const val ACTIVITY_GROUP_ON = 5
        val typeSingle = 1
        val typeGroup = 2
        private const val ACTIVITY_OLD_NEW_GROUP = 6
    }

    /**
     * Read by every method. skuMap and activityType are computed from it during init, so assigning
     * a new value later does not rebuild them.
     */
    var goodsDetails: GoodsDetailsEntity = mData
    /**
     * Inflated with no parent, so the dialog's size comes from the window attributes set in
     * initView rather than from the root layout params.
     */
    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_goods_details_sku, null)
    /**
     * Key is a spec value id from the tree; value is the list of items with that value and stock
     * above zero. It is handed to the selector view together with the tree.
     */
    private var skuMap = HashMap<String, MutableList<SkuListItemBean>>()

    /**
     * One entry per spec dimension, in the order the selector view reports them; an entry with an
     * empty name is a dimension not chosen yet. buy relies on this to reject incomplete
     * selections.
     */
    private lateinit var selectSkuList: LinkedList<SkuTreeBean.VBean>
    /**
     * Set only when a selection narrows to exactly one item. While null, order and cart requests
     * fall back to skus.collectionId, and stock falls back to the goods total.
     */
    private var selectedItem: SkuListItemBean? = null
    /**
     * 0 shows the two-button bar; typeSingle (1) and typeGroup (2) show one submit button. Most
     * checks compare against typeSingle only, so 0 follows the group path in price, tag and
     * quantity logic.
     */
    private var buyType = 0

    /**
     * Price string for the current mode and selection, written by refreshPriceView and
     * updateSelectedSku. createOrder parses it with BigDecimal and goToOrder copies it into the
     * submitted SKU, so one of those methods must have run first.
     */
    private var price: String? = null
    /**
     * Summary of chosen spec names joined by "; ", sent to the select listener and used as the SKU
     * code in goToOrder.
     */
    private var selectedSkuName: String? = null
    private var selectListener: SkuSelectListener? = null

    /**
     * Used only as the origin_banner_id value in the click tracking sent by buy.
     */
    private var bannerId: String? = null
    /**
     * Stays ACTIVITY_NONE unless one of the checks at the end of initView matches.
     */
    private var activityType = 0

    private lateinit var adapter: MessageAdapter


    /**
     * initSkuMap only reads goodsDetails, so it can run before the views exist; initView must run
     * before any code touches the lateinit views. Neither call fills in prices, so the content
     * shows layout defaults until setBuyType or onSkuChanged runs.
     */
    init {

        //创建sku的map集合
        initSkuMap()
        initView()
    }

    fun setBannerId(bannerId: String?) {
        this.bannerId = bannerId
    }

    /**
     * 页面UI初始化
     */
    fun initView() {

        // The content view must be set before the window attributes are changed below.
        setContentView(contentView)

        // 组件属性设定
        if (StringUtil.isEqual(Build.BRAND, "Nokia")) {
            // For the device brand matched above, a fade animation is used and the gravity is left
            // unchanged; every other device slides in from the bottom and is pinned to the bottom
            // edge.
            window.setWindowAnimations(R.style.FadeIn_Out)
        } else {
            window.setWindowAnimations(R.style.AnimBottom)// 添加动画
            window.setGravity(Gravity.BOTTOM)// 设置布局对齐方式
        }

        //初始化已选择的规格列表
        selectSkuList = LinkedList()

        // Full width and 80% of the display height; a display 1920 px tall gives a dialog 1536 px
        // tall.
        val attributes1 = window.attributes
        attributes1.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes1.height = (activity.windowManager.defaultDisplay.height * 0.80).toInt()
        // 设置属性
        window.attributes = attributes1


        //页面顶部布局初始化
        priceText = contentView.findViewById(R.id.tv_price) as TextView
        // Every lateinit view field is assigned in this block; reading one before initView has run
        // throws UninitializedPropertyAccessException.
        priceTagText = contentView.findViewById(R.id.tv_price_tag) as TextView
        salePriceText = contentView.findViewById(R.id.tv_salePrice) as TextView
        soldNumText = contentView.findViewById(R.id.tv_soldNum) as TextView
        salePriceLayout = contentView.findViewById(R.id.ll_salePrice) as LinearLayout
        purchaseLimitText = contentView.findViewById(R.id.tv_purchase) as TextView
        selectedSkuText = contentView.findViewById(R.id.tv_selected_sku) as TextView
        closeButton = contentView.findViewById(R.id.iv_close) as ImageView
        storeImage = contentView.findViewById(R.id.iv_store) as ImageView
        skuSelectScrollView = contentView.findViewById(R.id.scroll_sku_list) as SkuSelectScrollView
        memberTag = contentView.findViewById(R.id.tv_member_tag) as ImageView

        //页面选择商品数量部分初始化
        skuMinusButton = contentView.findViewById(R.id.btn_sku_quantity_minus) as TextView
        // plusButton is the view that receives the increment click listener, while skuPlusButton
        // is only enabled or disabled by updateQuantityButtons.
        plusButton = contentView.findViewById(R.id.btn_plus)
        skuPlusButton = contentView.findViewById(R.id.btn_sku_quantity_plus) as TextView
        skuNumInput = contentView.findViewById(R.id.et_sku_quantity_input) as EditText

        //底部提交部分初始化
        submitButton = contentView.findViewById(R.id.btn_submit) as Button
        messageRecycler = contentView.findViewById(R.id.recycler_message) as RecyclerView

        //页面底部购买部分初始化
        buyLayout = contentView.findViewById(R.id.ll_buy) as LinearLayout
        toBuyLayout = contentView.findViewById(R.id.ll_left_buy) as LinearLayout
        tuanBuyLayout = contentView.findViewById(R.id.ll_right_buy) as LinearLayout
        tuanBuyText = contentView.findViewById(R.id.tv_tuan_buy) as TextView
        toBuyText = contentView.findViewById(R.id.tv_to_buy) as TextView
        cartText = contentView.findViewById(R.id.tv_cart) as TextView
        buyText = contentView.findViewById(R.id.tv_buy) as TextView


        //判断商品活动类型
        if (goodsDetails.activity != null) {
            // These checks run in order and later matches overwrite earlier ones, so member
            // pricing wins over group-on, which wins over the old-brings-new group. For example,
            // goods that have an activity and also meet the member conditions end with
            // ACTIVITY_MEMBER (4).
            activityType = ACTIVITY_OLD_NEW_GROUP
        }
        if (goodsDetails.activityBean != null && goodsDetails.activityBean.goodsPreference != null) {
            if ("groupOn" == goodsDetails.activityBean.goodsPreference.type) {
                activityType = ACTIVITY_GROUP_ON
            }
        }
        // Member pricing needs all three: spotlightSelfShop == 1, memberDiscountPrice > 0 and
        // hasSpotlightMember == 1. The same test picks the strike-through price in
        // refreshPriceView.
        if (goodsDetails.spotlightSelfShop == 1 && goodsDetails.memberDiscountPrice > 0 &&
                goodsDetails.hasSpotlightMember == 1) {
            activityType = ACTIVITY_MEMBER
        }
        // Must come after the views are assigned above, since every listener is attached to one of
        // them.
        bindListeners()
    }

    /**
     * 获取sku集合
     */
    private fun initSkuMap() {

        //判断是否有具体的规格说明
        if (goodsDetails.skus.tree == null || goodsDetails.skus.tree.size <= 0 ||
                goodsDetails.skus.list == null || goodsDetails.skus.list.size <= 0) {
            // With no tree or no list the map stays empty and the selector view receives an empty
            // map.
            return
        }

        //遍历规格列表树的所有值
        for (bean in goodsDetails.skus.tree) {
            // bean is one spec dimension, whose ks names the item field (s1 to s5) holding that
            // dimension's value; each bean2 is one value of that dimension.
            val vs = bean.v
            for (bean2 in vs) {
                val list = ArrayList<SkuListItemBean>()
                //对所有SKU列表里的商品进行更进一步的规格组合
                for (info in goodsDetails.skus.list) {
                    // Fills sMap so the dimension key ks can look up the item's value for that
                    // dimension as a string.
                    val sMap = info.sMap
                    sMap["s1"] = info.s1.toString()
                    sMap["s2"] = info.s2.toString()
                    sMap["s3"] = info.s3.toString()
                    sMap["s4"] = info.s4.toString()
                    sMap["s5"] = info.s5.toString()

                    info.sList.add(info.s1.toString())
                    info.sList.add(info.s2.toString())
                    info.sList.add(info.s3.toString())
                    info.sList.add(info.s4.toString())
                    info.sList.add(info.s5.toString())

                    // An item joins a value's list only if its value in this dimension equals the
                    // value id and it has stock. For example, with ks "s1" and value id "12", an
                    // item with s1 = 12 and stockNum 3 is kept, while one with stockNum 0 is not.
                    // Keys are value ids alone, so a value id repeated in a later dimension
                    // replaces the earlier list.
                    if (info.sMap.get(bean.ks) == bean2.id && info.stockNum > 0) {
                        list.add(info)
                    }
                }
                //组合规格
                skuMap.put(bean2.id, list)
            }
        }
    }

    /**
     * 刷新页面价格
     */
    private fun refreshPriceView() {
        //刷新规格区域
        if (goodsDetails.skus.tree.isEmpty()) {
            // The selector and the "selected" summary line are hidden when the goods have no spec
            // dimensions.
            skuSelectScrollView.visibility = View.GONE
            selectedSkuText.visibility = View.GONE
        } else {
            skuSelectScrollView.visibility = View.VISIBLE
            selectedSkuText.visibility = View.VISIBLE
        }
        // Resets the selector with the full tree and the stock map built in initSkuMap.
        skuSelectScrollView.setData(goodsDetails.skus.tree, skuMap)

        //如果商品信息存在，则展示当前第一个规格图片
        if (goodsDetails.picture != null && !goodsDetails.picture.isEmpty()) {

            // The first goods picture is loaded at 100 dp square; a blank URL leaves the image
            // view unchanged.
            if (!goodsDetails.picture[0].url.isNullOrBlank()) {
                Picasso.get().load(goodsDetails.picture[0].url)
                        .resize(ResourceUtil.dpToPx(100.0).toInt(),
                                ResourceUtil.dpToPx(100.0).toInt())
                        .into(storeImage)
            }
        }
        // Only typeSingle takes this branch; buyType 0 and typeGroup both fall to the group branch
        // below. For a single buy, group-on and old-brings-new goods label the price as the
        // single-purchase price, and other kinds hide the tag.
        if (buyType == typeSingle) {
            if (activityType == ACTIVITY_OLD_NEW_GROUP) {
                salePriceLayout.visibility = View.INVISIBLE
            }
            priceTagText.visibility = View.VISIBLE
            when (activityType) {
                ACTIVITY_GROUP_ON, ACTIVITY_OLD_NEW_GROUP ->
                    priceTagText.text = "单人购买价"
                else -> {
                    priceTagText.visibility = View.GONE
                    priceTagText.text = ""
                }
            }
        } else {
            if (activityType == ACTIVITY_OLD_NEW_GROUP) {
                salePriceLayout.visibility = View.VISIBLE
            }
            priceTagText.visibility = View.VISIBLE
            when (activityType) {

                ACTIVITY_OLD_NEW_GROUP -> priceTagText.text = "老带新拼团价"
                // The tag is the group size plus a fixed suffix; a joinNum of 3 gives "3" followed
                // by the group-price text.
                ACTIVITY_GROUP_ON -> priceTagText.text = goodsDetails.activityBean.goodsPreference.activityExtra.joinNum.toString() +
                        "人拼团" + "价"
                else -> {
                    priceTagText.visibility = View.GONE
                    priceTagText.text = ""
                }
            }
        }

        // Member and old-brings-new goods always fill the strike-through price from other fields,
        // so only the other kinds hide it when there is no origin price.
        if (activityType != ACTIVITY_MEMBER && activityType != ACTIVITY_OLD_NEW_GROUP) {
            if (TextUtils.isEmpty(goodsDetails.origin)) {
                salePriceLayout.visibility = View.INVISIBLE
            }
        }
        // The limit label shows the fixed quota when one is set, such as "（限购5件）" for a quota of
        // 5. Otherwise it shows the quota mark, prefixed by the per-day, per-week or per-month
        // word for cycles 1, 2 or 3 and with no prefix for any other cycle. It is hidden when
        // neither applies.
        purchaseLimitText.visibility = View.VISIBLE
        if (activityType == ACTIVITY_OLD_NEW_GROUP) {
            if (buyType != typeSingle) {
                purchaseLimitText.visibility = View.INVISIBLE
            } else {
                purchaseLimitText.text = "（限购1件）"
            }
        } else {
            if (goodsDetails.quota > 0) {
                purchaseLimitText.text = "（限购" + goodsDetails.quota + "件）"
            } else if (goodsDetails.markAggregateBean != null && goodsDetails.markAggregateBean.quotaMark != null) {
                val q = goodsDetails.markAggregateBean.quotaMark
                if (q.quota > 0) {
                    purchaseLimitText.text = "（" + (if (q.quotaCycle == 1)
                        "每天"
                    else if (q.quotaCycle == 2)
                        "每周"
                    else if (q.quotaCycle == 3) "每月" else "") + "限购" + q.quota + "件）"
                } else {
                    purchaseLimitText.visibility = View.INVISIBLE
                }
            } else {
                purchaseLimitText.visibility = View.INVISIBLE
            }
        }

        // Price choice: an old-style activity gives activity.price for a single buy and
        // activity.salePrice otherwise. A preference with a showPrice gives that showPrice, except
        // a group-on single buy, which uses the normal skus.price. With neither, skus.price is
        // used.
        price = if (goodsDetails.activity != null) {
            if (buyType == typeSingle) {
                goodsDetails.activity.price
            } else {
                goodsDetails.activity.salePrice
            }
        } else {
            if (goodsDetails.activityBean != null && goodsDetails.activityBean.goodsPreference != null &&
                    !StringUtil.isEmpty(goodsDetails.activityBean.goodsPreference.showPrice)) {

                if (activityType == ACTIVITY_GROUP_ON) {
                    if (buyType == typeSingle) {
                        goodsDetails.skus.price
                    } else {
                        goodsDetails.activityBean.goodsPreference.showPrice
                    }
                } else {
                    goodsDetails.activityBean.goodsPreference.showPrice
                }
            } else {
                goodsDetails.skus.price
            }
        }

        // The formatted price is passed through buildLeadingSmallSpan with a 0.7 scale, as is
        // every large price in this dialog.
        priceText.text = CommonUtils.buildLeadingSmallSpan(PriceFormatter.formatPriceRangeSpaced(price), 0.7f)

        // Strike-through price: the activity's single price when there is an activity, the normal
        // price for member pricing, and otherwise the origin price. With no origin price the
        // strike-through row is hidden and its text is emptied.
        salePriceText.text = if (goodsDetails.activity != null) {
            PriceFormatter.formatPriceRangeSpaced(goodsDetails.activity.price)
        } else {
            if (goodsDetails.spotlightSelfShop == 1 && goodsDetails.memberDiscountPrice > 0 && goodsDetails.hasSpotlightMember == 1) {
                PriceFormatter.formatPriceRangeSpaced(goodsDetails.skus.price)
            } else {
                if (!TextUtils.isEmpty(goodsDetails.origin)) {
                    PriceFormatter.formatPriceRangeSpaced(goodsDetails.origin)
                } else {
                    salePriceLayout.visibility = View.INVISIBLE
                    ""
                }
            }
        }
        salePriceText.paint.isStrikeThruText = true

        // Until one item is chosen, the goods-wide stock total is shown.
        soldNumText.text = "剩余 " + goodsDetails.skus.stockNum
        selectedSkuText.text = "请选择规格"


        // buyType 0 shows the two-button bar. For ACTIVITY_OLD_NEW_GROUP (the only kind above
        // ACTIVITY_GROUP_ON), the buttons read "buy alone" and "start a group" at 12 sp and show
        // the single price and the group price. All other kinds get the plain add-to-cart and
        // buy-now labels at 14 sp, with the price lines hidden.
        if (buyType == 0) {
            submitButton.visibility = View.GONE
            buyLayout.visibility = View.VISIBLE
            if (activityType > ACTIVITY_GROUP_ON) {
                toBuyText.visibility = View.VISIBLE
                tuanBuyText.visibility = View.VISIBLE
                cartText.textSize = 12f
                buyText.textSize = 12f
                buyText.text = "立即开团"
                cartText.text = "单独购买"
                if (goodsDetails.activity != null) {
                    toBuyText.text = CommonUtils.buildLeadingSmallSpan(
                            PriceFormatter.formatPriceRange(goodsDetails.activity.price), 0.7f)
                    tuanBuyText.text = CommonUtils.buildLeadingSmallSpan(
                            PriceFormatter.formatPriceRange(goodsDetails.activity.salePrice), 0.7f)
                } else {
                    toBuyText.text = CommonUtils.buildLeadingSmallSpan(
                            PriceFormatter.formatPriceRange(goodsDetails.skus.price), 0.7f)
                    tuanBuyText.text = CommonUtils.buildLeadingSmallSpan(
                            PriceFormatter.formatPriceRange(goodsDetails.activityBean.goodsPreference.showPrice), 0.7f)
                }
                toBuyLayout.setBackgroundResource(R.drawable.shape_to_buy)
            } else {
                toBuyText.visibility = View.GONE
                tuanBuyText.visibility = View.GONE
                cartText.textSize = 14f
                buyText.textSize = 14f
                buyText.text = "立即购买"
                cartText.text = "加入购物车"
                toBuyLayout.setBackgroundResource(R.drawable.bg_goods_ordinary)
            }
        } else {
            // A fixed buy type shows one submit button instead. Its label and background depend on
            // buyType == 1 and on whether this is the old-brings-new group; setBuyType repeats the
            // same rules.
            submitButton.visibility = View.VISIBLE
            buyLayout.visibility = View.GONE

            if (activityType > ACTIVITY_GROUP_ON) {
                submitButton.setBackgroundResource(R.drawable.shape_red_round_18)
                submitButton.text = if (buyType == 1) "单独购买" else "立即开团"
            } else {
                submitButton.setBackgroundResource(if (buyType == 1)
                    R.drawable.bg_orange_18
                else
                    R.drawable.shape_red_round_18)
                submitButton.text = if (buyType == 1) "加入购物车" else "立即购买"
            }
        }

        // 存在限制购买多少件
        purchaseLimitText.visibility = View.VISIBLE
        // This block runs after the one above, so its result is what stays on screen. For the
        // old-brings-new group a single buy hides the label and a group buy shows the one-item
        // limit; other kinds follow the quota rules.
        if (activityType == ACTIVITY_OLD_NEW_GROUP) {
            if (buyType == typeSingle) {
                purchaseLimitText.visibility = View.INVISIBLE
            } else {
                purchaseLimitText.text = "（限购1件）"
            }
        } else {
            if (goodsDetails.quota > 0) {
                purchaseLimitText.text = "（限购" + goodsDetails.quota + "件）"
            } else if (goodsDetails.markAggregateBean != null && goodsDetails.markAggregateBean.quotaMark != null) {
                val q = goodsDetails.markAggregateBean.quotaMark
                if (q.quota > 0) {
                    purchaseLimitText.text = "（" + (if (q.quotaCycle == 1)
                        "每天"
                    else if (q.quotaCycle == 2)
                        "每周"
                    else if (q.quotaCycle == 3) "每月" else "") + "限购" + q.quota + "件）"
                } else {
                    purchaseLimitText.visibility = View.INVISIBLE
                }
            } else {
                purchaseLimitText.visibility = View.INVISIBLE
            }
        }

        // A preference described as the member discount hides the text tag and shows the member
        // icon instead. In every other case the icon is hidden and the tag is set invisible, so it
        // keeps its space in the layout.
        if (goodsDetails.activityBean != null && goodsDetails.activityBean.goodsPreference != null &&
                !TextUtils.isEmpty(goodsDetails.activityBean.goodsPreference.description) &&
                "会员折扣" == goodsDetails.activityBean.goodsPreference.description) {
            priceTagText.text = "店铺会员价"
            priceTagText.visibility = View.GONE
            memberTag.visibility = View.VISIBLE
        } else {
            memberTag.visibility = View.GONE
            priceTagText.visibility = View.INVISIBLE
        }
    }

    /**
     * Returns the largest quantity allowed. It starts from the per-person quota minus quotaUsed,
     * and a remainder of zero or below is replaced by the stock. Toasts are shown only when
     * hasTips is true and createNum is already at or above the limit. Example: quota 5, quotaUsed
     * 2 and stock 10 give 3, so createNum 3 shows the limit toast that mentions the 2 already
     * bought. With no quota and stock 4, the result is 4.
     */
    private fun getAvailableNum(createNum: Int, hasTips: Boolean): Int {
        var maxAbleNum: Int
        var isTips = false

        // 每人限购
        if (goodsDetails.quota > 0) {
            maxAbleNum = goodsDetails.quota - goodsDetails.quotaUsed
        } else if (goodsDetails.markAggregateBean != null && goodsDetails.markAggregateBean.quotaMark != null) {
            maxAbleNum = goodsDetails.markAggregateBean.quotaMark.quota - goodsDetails.quotaUsed
        } else {
            maxAbleNum = 0
        }

        // 商品限购提示输出
        if (activityType != ACTIVITY_OLD_NEW_GROUP && maxAbleNum <= createNum && hasTips &&
                (goodsDetails.quota > 0 || (goodsDetails.markAggregateBean?.quotaMark?.quota ?: 0) > 0)) {
            // When the user has bought before, the toast quotes the full limit and the count
            // already bought; otherwise it quotes the remaining amount.
            if (goodsDetails.quotaUsed > 0) {
                val limit = if (goodsDetails.quota > 0)
                    goodsDetails.quota
                else
                    goodsDetails.markAggregateBean.quotaMark.quota
                if (limit > 0) {
                    ToastUtil.showToast("该商品限购" + limit + "件，" + "你之前已经购买过"
                            + goodsDetails.quotaUsed + "件了")
                }
            } else {
                ToastUtil.showToast("该商品每人限购" + maxAbleNum + "件")
            }
            // Marks that a toast was shown, so the stock toast at the end does not add a second
            // one.
            isTips = true
        }

        // 剩余库存
        val stockNum = selectedItem?.stockNum ?: goodsDetails.skus.stockNum
        //拼团限购1件
        if (activityType == ACTIVITY_OLD_NEW_GROUP) {
            // The old-brings-new group ignores quotas: a single buy is capped by stock and a group
            // buy by 1, with a toast when more than 1 was asked for.
            if (buyType == typeSingle) {
                maxAbleNum = stockNum
            } else {
                maxAbleNum = 1
                if (!isTips && hasTips && createNum > 1) {
                    isTips = true
                    ToastUtil.showToast("该商品每人限购1件")
                }
            }
        } else if (maxAbleNum <= 0 || maxAbleNum > stockNum) {
            maxAbleNum = stockNum
        }

        // 库存不足提示输出
        if (!isTips && maxAbleNum <= createNum && hasTips) {
            // Also fires when the quota, rather than the stock, set the limit without a toast
            // above, because it only checks that no toast was shown.
            ToastUtil.showToast("没有库存了")
        }

        return maxAbleNum
    }

    private fun bindListeners() {
        // 关闭
        closeButton.setOnClickListener { dismiss() }

        // 减少数量
        skuMinusButton.setOnClickListener(View.OnClickListener {
            // An empty field is ignored. The count never drops below 1, because only values above
            // 1 are decremented.
            val numString = skuNumInput.text.toString()
            if (numString.isEmpty()) {
                return@OnClickListener
            }
            val count = Integer.parseInt(numString)
            if (count > 1) {
                val sum = count - 1
                val sumString = sum.toString()
                skuNumInput.setText(sumString)
                skuNumInput.setSelection(sumString.length)
                updateQuantityButtons(sum)
            }
        })

        // 增加数量
        plusButton.setOnClickListener(View.OnClickListener {
            // The current count is compared with the limit before incrementing, so a count of 3
            // with a limit of 3 stays at 3 and may toast, while a count of 7 with a limit of 3 is
            // clamped down to 3.
            val countString = skuNumInput.text.toString()
            if (TextUtils.isEmpty(countString)) {
                return@OnClickListener
            }
            val currentCount = Integer.parseInt(countString)
            val maxNum = getAvailableNum(currentCount, true)
            if (currentCount < maxNum) {
                val sum = currentCount + 1
                val sumString = sum.toString()
                skuNumInput.setText(sumString)
                skuNumInput.setSelection(sumString.length)
                updateQuantityButtons(sum)
            } else {
                skuNumInput.setText(maxNum.toString())
                skuNumInput.setSelection(maxNum.toString().length)
                updateQuantityButtons(maxNum)
            }
        })

        // 输入数量
        skuNumInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                // Only the Done action is handled. Returning false in every case leaves the event
                // unconsumed, so the keyboard's default handling still runs.
                return@setOnEditorActionListener false
            }
            val countString = skuNumInput.text.toString()
            if (TextUtils.isEmpty(countString)) {
                return@setOnEditorActionListener false
            }
            // A count of 1 or less becomes 1, and a count at or above the limit becomes the limit.
            // For example, with a limit of 5, an input of 8 becomes 5 and an input of 0 becomes 1.
            // Values in between are kept.
            val count = Integer.parseInt(countString)
            val maxNum = getAvailableNum(count, true)
            if (count <= 1) {
                skuNumInput.setText("1")
                skuNumInput.setSelection(1)
                updateQuantityButtons(1)
            } else if (count >= maxNum) {
                val maxNumString = maxNum.toString()
                skuNumInput.setText(maxNumString)
                skuNumInput.setSelection(maxNumString.length)
                updateQuantityButtons(maxNum)
            } else {
                skuNumInput.setSelection(countString.length)
                updateQuantityButtons(count)
            }
            false
        }

        // 选择SKU
        skuSelectScrollView.setListener(object : OnSkuChangeListener {
            // All three callbacks go to onSkuChanged, which decides from the candidate list
            // whether the selection is complete. The all-selected callback also logs the selection
            // as JSON.
            override fun onSkuDeselected(selectedSkuList: List<SkuTreeBean.VBean>?, skuList: MutableList<SkuListItemBean>?) {
                //既可以取消选中 也可以选中sku
                this@SkuSelectDialog.onSkuChanged(selectedSkuList, skuList)
            }

            override fun onSkuSelected(selectedSkuList: List<SkuTreeBean.VBean>?, skuList: MutableList<SkuListItemBean>?) {
                onSkuChanged(selectedSkuList, skuList)
            }

            override fun onAllSkusSelected(selectedSkuList: List<SkuTreeBean.VBean>?, skuList: MutableList<SkuListItemBean>?) {
                Log.e("onSkuSelected", JsonUtils.toJson(selectedSkuList))// 选中的sku
                this@SkuSelectDialog.onSkuChanged(selectedSkuList, skuList)
            }
        })

        // 底部按钮
        submitButton.setOnClickListener { buy(buyType) }
        // The left button always buys alone and the right always buys as a group, whatever buyType
        // holds; the submit button uses the dialog's buyType.
        toBuyLayout.setOnClickListener {
            buy(typeSingle)
        }
        tuanBuyLayout.setOnClickListener { buy(typeGroup) }

        // buy reads adapter.messages, and onActivityResult and onRequestPermissionsResult forward
        // to the adapter, so they rely on this assignment made during init.
        adapter = MessageAdapter(activity)

        messageRecycler.layoutManager = LinearLayoutManager(activity)
        messageRecycler.addItemDecoration(InsetDividerItemDecoration(context, InsetDividerItemDecoration.VERTICAL, 0, 0))
        messageRecycler.adapter = adapter
        // The adapter's list is replaced only when the goods define at least one message field.
        if (goodsDetails.messages != null && goodsDetails.messages.size > 0) {
            val messages = ArrayList<GoodsDetailsEntity.MessageItem>()
            goodsDetails.messages.map { messages.add(it) }
            if (messages.size > 0) {
                adapter.messages = messages
            }
        }
    }

    /**
     * Precondition: the selector view must pass a non-null LinkedList, or the cast or the !!
     * throws.
     */
    fun onSkuChanged(selectedSkuList: List<SkuTreeBean.VBean>?, skuList: MutableList<SkuListItemBean>?) {
        //得到当前已选择的规格列表
        selectSkuList = (selectedSkuList as LinkedList<SkuTreeBean.VBean>?)!!

        // One candidate means every dimension is fixed, so it becomes selectedItem and the full
        // price view is drawn. Several candidates only update the image and the summary. A null or
        // empty list redraws the goods-wide view. The last two branches leave selectedItem as it
        // was.
        if (skuList != null && skuList.size > 0) {
            //已选择完
            if (skuList.size == 1) {
                selectedItem = skuList[0]
                updateSelectedSku()
            } else {
                //刷新选择 -> 刷新图片
                val skuUrl = if (!skuList[0].skuImg.isNullOrEmpty()) {
                    skuList[0].skuImg
                } else {
                    if (goodsDetails.picture != null && goodsDetails.picture.isNotEmpty()) {
                        goodsDetails.picture[0].url
                    } else {
                        ""
                    }
                }
                if (!skuUrl.isNullOrBlank()) {
                    Picasso.get().load(skuUrl)
                            .resize(ResourceUtil.dpToPx(100.0).toInt(),
                                    ResourceUtil.dpToPx(100.0).toInt())
                            .into(storeImage)
                }

                // 未选择的提示用的缩写文字
                if (!selectSkuList.isEmpty()) {
                    //是否之前已经因为没有规格名称而添加提示字符
                    var hasTips = false
                    //当前遍历的列表的所有规格的下标
                    var index = 0
                    // Chosen names and the names of dimensions not yet chosen are joined by "; ",
                    // with the please-select prefix placed before the first unchosen one.
                    // Dimension names are looked up by position in the tree, so the selection list
                    // must follow the tree's order. Example: chosen "Red" and unchosen dimension
                    // "Size" build "Red;  请选择:Size; ", and the trailing "; " is then cut off.
                    val sb = StringBuilder()
                    for (bean in selectSkuList) {
                        // 已选择规格名字
                        if (!bean.name.isNullOrEmpty()) {
                            sb.append(bean.name)
                            sb.append("; ")
                        } else {
                            //拼接选择提示
                            if (!hasTips) {
                                sb.append(" 请选择:")
                                hasTips = true
                            }
                            // 未选择规格名字
                            sb.append(goodsDetails.skus.tree[index].k)
                            sb.append("; ")
                        }
                        index++
                    }
                    // Each entry appends "; ", and the list is not empty here, so removing the
                    // last two characters is always in range.
                    selectedSkuName = sb.toString().substring(0, sb.toString().length - 2)
                    selectedSkuText.text = "已选 " + selectedSkuName
                }
            }
        } else {
            refreshPriceView()
        }

    }

    @SuppressLint("SetTextI18n")
    private fun updateSelectedSku() {

        // Nothing to draw until onSkuChanged has fixed one item.
        if (selectedItem == null) {
            return
        }

        // For no activity or member pricing, the preference's per-SKU price is looked up by the
        // item id as a string, and without preference SKUs the item's own price is used. For group
        // kinds a single buy uses the item's own price, while other buy types try the activity's
        // SKU map, then the preference's, then the item price. A failed map lookup leaves price
        // null.
        price = if (activityType < ACTIVITY_GROUP_ON) {

            if (goodsDetails.activityBean != null && goodsDetails.activityBean.goodsPreference != null &&
                    goodsDetails.activityBean.goodsPreference.skus != null) {
                goodsDetails.activityBean.goodsPreference.skus[selectedItem!!.id.toString()]?.price
            } else {
                selectedItem!!.price
            }
        } else {
            if (buyType != typeSingle) {
                if (goodsDetails.activity != null && goodsDetails.activity.skus != null) {
                    goodsDetails.activity.skus[selectedItem!!.id.toString()]?.price
                } else if (goodsDetails.activityBean != null && goodsDetails.activityBean.goodsPreference != null &&
                        goodsDetails.activityBean.goodsPreference.skus != null) {
                    goodsDetails.activityBean.goodsPreference.skus[selectedItem!!.id.toString()]?.price
                } else {
                    selectedItem!!.price
                }
            } else {
                selectedItem!!.price
            }
        }


        priceText.text = CommonUtils.buildLeadingSmallSpan(PriceFormatter.formatPriceRangeOptionalSymbol(price, true), 0.7f)

        // The strike-through line always shows the chosen item's own price, with a leading space.
        salePriceText.text = " " + PriceFormatter.formatPriceRange(selectedItem!!.price)
        // Tag and strike-through rules match refreshPriceView: buy types other than typeSingle
        // show the group tags and the struck-through item price.
        if (buyType != typeSingle) {
            if (activityType == ACTIVITY_OLD_NEW_GROUP) {
                salePriceLayout.visibility = View.VISIBLE
            }
            salePriceText.paint.isStrikeThruText = true
            priceTagText.visibility = View.VISIBLE
            when {
                activityType == ACTIVITY_OLD_NEW_GROUP -> priceTagText.text = "老带新拼团价"
                activityType == ACTIVITY_GROUP_ON -> priceTagText.text = goodsDetails.activityBean.goodsPreference.activityExtra.joinNum.toString() +
                        "人拼团" + "价"
                else -> {
                    priceTagText.visibility = View.GONE
                    priceTagText.text = ""
                }
            }
        } else {
            if (activityType == ACTIVITY_OLD_NEW_GROUP) {
                salePriceLayout.visibility = View.INVISIBLE
            }
            priceTagText.visibility = View.VISIBLE
            when {
                activityType == ACTIVITY_GROUP_ON || activityType == ACTIVITY_OLD_NEW_GROUP -> priceTagText.text = "单人购买价"
                else -> {
                    priceTagText.visibility = View.GONE
                    priceTagText.text = ""
                }
            }
        }

        if (activityType != ACTIVITY_MEMBER && activityType != ACTIVITY_OLD_NEW_GROUP) {
            if (TextUtils.isEmpty(goodsDetails.origin)) {
                salePriceLayout.visibility = View.INVISIBLE
            }
        }
        // Same limit-label rules as the final block in refreshPriceView, so the label does not
        // change between the goods-wide and the per-item views.
        purchaseLimitText.visibility = View.VISIBLE
        if (activityType == ACTIVITY_OLD_NEW_GROUP) {
            if (buyType == typeSingle) {
                purchaseLimitText.visibility = View.INVISIBLE
            } else {
                purchaseLimitText.text = "（限购1件）"
            }
        } else {
            if (goodsDetails.quota > 0) {
                purchaseLimitText.text = "（限购" + goodsDetails.quota + "件）"
            } else if (goodsDetails.markAggregateBean != null && goodsDetails.markAggregateBean.quotaMark != null) {
                val q = goodsDetails.markAggregateBean.quotaMark
                if (q.quota > 0) {
                    purchaseLimitText.text = "（" + (if (q.quotaCycle == 1)
                        "每天"
                    else if (q.quotaCycle == 2)
                        "每周"
                    else if (q.quotaCycle == 3) "每月" else "") + "限购" + q.quota + "件）"
                } else {
                    purchaseLimitText.visibility = View.INVISIBLE
                }
            } else {
                purchaseLimitText.visibility = View.INVISIBLE
            }
        }

        // Same member-discount override as in refreshPriceView, applied last, so it decides
        // whether the tag or the member icon is visible.
        if (goodsDetails.activityBean != null && goodsDetails.activityBean.goodsPreference != null &&
                !TextUtils.isEmpty(goodsDetails.activityBean.goodsPreference.description) &&
                "会员折扣" == goodsDetails.activityBean.goodsPreference.description) {
            priceTagText.text = "店铺会员价"
            priceTagText.visibility = View.GONE
            memberTag.visibility = View.VISIBLE
        } else {
            memberTag.visibility = View.GONE
            priceTagText.visibility = View.INVISIBLE
        }

        // Shows the chosen item's own stock instead of the goods-wide total.
        soldNumText.text = "剩余 " + selectedItem!!.stockNum

        // 加载对应图片
        if (!selectedItem!!.skuImg.isNullOrEmpty()) {
            // The item image is loaded at 50 dp square, smaller than the 100 dp goods picture; an
            // item without an image keeps the current picture.
            Picasso.get().load(selectedItem!!.skuImg)
                    .resize(ResourceUtil.dpToPx(50.0).toInt(),
                            ResourceUtil.dpToPx(50.0).toInt())
                    .into(storeImage)
        }

        // 满足所有规格选择条件
        if (!selectSkuList.isEmpty()) {
            // Only chosen names are joined here. If none has a name, the text and selectedSkuName
            // keep their earlier values, and that earlier name is what the listener receives
            // below.
            val sb = StringBuilder()
            for (bean in selectSkuList) {
                // 已选择规格名字
                if (!bean.name.isNullOrEmpty()) {
                    sb.append(bean.name)
                    sb.append("; ")
                }
            }
            if (!sb.toString().isEmpty()) {
                selectedSkuName = sb.toString().substring(0, sb.toString().length - 2)
                selectedSkuText.text = "已选 " + selectedSkuName
            }
        }
        if (selectListener != null) {
            selectListener!!.onSelected(selectedSkuName, selectedItem)
        }
        // Left button: the item's plain price; right button: the price chosen above for the
        // current buy type.
        toBuyText.text = CommonUtils.buildLeadingSmallSpan(PriceFormatter.formatPriceRange(selectedItem!!.price), 0.7f)

        tuanBuyText.text = CommonUtils.buildLeadingSmallSpan(PriceFormatter.formatPriceRange(price), 0.7f)
    }

    /**
     * Steps run in order, and any failure returns before the tracking event at the end. First the
     * login redirect, then the spec check (skipped for goods with no specs), then the message
     * checks, then dispatch. The old-brings-new group buys alone by creating an order directly;
     * other kinds buy alone by adding to the cart; every group buy opens the order page.
     */
    private fun buy(buyType: Int) {

        if (LoginGuard.redirectIfNotLoggedIn(activity)) {
            return
        }

        // 商品有规格时提示选择
        if (!goodsDetails.skus.noneSku) {
            // An empty selection list or any entry without a name counts as incomplete.
            if (selectSkuList.size == 0) {
                ToastUtil.showToast("请选择规格")
                return
            } else {
                for (bean in selectSkuList) {
                    if (TextUtils.isEmpty(bean.name)) {
                        ToastUtil.showToast("请选择规格")
                        return
                    }
                }
            }
        }

        // One string per message field in order, with "" for blank optional fields, so positions
        // match the field definitions. A required blank field, or an id_no, mobile or email value
        // failing its format check, stops the purchase with a toast naming the field.
        val messageList = ArrayList<String>()
        val messages = adapter.messages
        if (messages != null && messages.size > 0) {
            for (m in messages) {
                if (m.required == 1 && TextUtils.isEmpty(m.message)) {
                    ToastUtil.showToast(String.format("请输入%s", m.name))
                    return
                }
                if (!TextUtils.isEmpty(m.message)) {
                    if ("id_no" == m.type) {
                        if (!CommonUtils.isIdCard(m.message)) {
                            ToastUtil.showToast("请输入正确格式" + m.name + "!")
                            return
                        }
                    } else if ("mobile" == m.type) {
                        if (!CommonUtils.isMobileNumber(m.message)) {
                            ToastUtil.showToast("请输入正确格式" + m.name + "!")
                            return
                        }
                    } else if ("email" == m.type) {
                        if (!CommonUtils.isEmail(m.message)) {
                            ToastUtil.showToast("请输入正确格式" + m.name + "!")
                            return
                        }
                    }
                    messageList.add(m.message)
                } else {
                    messageList.add("")
                }
            }
        }
        if (activityType > ACTIVITY_GROUP_ON) {
            if (buyType == typeSingle) {
                createOrder(JsonUtils.toJson(messageList))
            } else {
                goToOrder(buyType, JsonUtils.toJson(messageList))
            }
        } else {
            if (buyType == typeSingle) {
                addToCart(messageList)
            } else {
                goToOrder(buyType, JsonUtils.toJson(messageList))
            }

        }


        // Tracking sends is_group "0" for a single buy and "1" otherwise, plus an spm of "g."
        // followed by the goods id, and the banner id when one was set.
        val map = HashMap<String, String>()
        if (bannerId != null) {
            map.put("origin_banner_id", bannerId!!)
        }
        map.put("is_group", if (buyType == typeSingle) "0" else "1")
        map.put("spm", "g." + goodsDetails.richWeapp.goodsId)
        Tracker.trackEvent(activity, "buy", "click", map, "g")
    }

    /**
     * Builds a one-item order request from the current quantity, price and selection; the messages
     * arrive already encoded as a JSON array.
     */
    private fun createOrder(json: String) {

        val order = OrderCreationInfo()

        val item = OrderCreationInfo.ItemsBean()
        // Throws NumberFormatException if the quantity field is empty or not a number.
        item.num = java.lang.Long.parseLong(skuNumInput.text.toString())
        item.itemMessage = json
        // toLong drops any fractional part: "1250" gives 1250 and "12.5" gives 12.
        item.price = BigDecimal(price).toLong()
        // Goods without a chosen item use the collection id as their SKU id; the same fallback is
        // repeated for the item source and the activity below.
        item.skuId = if (selectedItem != null) selectedItem!!.id else goodsDetails.skus.collectionId
        item.goodsId = goodsDetails.richWeapp.goodsId
        item.setKdtId(goodsDetails.kdtId)

        order.items = ArrayList()
        order.items.add(item)

        val seller = OrderCreationInfo.SellersBean()
        // One seller entry for the goods' shop, with store id 0.
        seller.storeId = 0L
        seller.setKdtId(goodsDetails.kdtId)
        order.sellers = ArrayList()
        order.sellers.add(seller)

        val source = OrderCreationInfo.SourceBean()
        source.orderFrom = "goods"
        val itemSource = ArrayList<OrderCreationInfo.SourceBean.ItemSourcesBean>()

        val itemSourceBean = OrderCreationInfo.SourceBean.ItemSourcesBean()
        itemSourceBean.goodsId = goodsDetails.richWeapp.goodsId
        itemSourceBean.skuId = if (selectedItem != null) selectedItem!!.id else goodsDetails.skus.collectionId
        itemSource.add(itemSourceBean)

        source.itemSources = itemSource
        order.source = source

        val ump = OrderCreationInfo.UmpBean()
        ump.activities = ArrayList()

        val activities = OrderCreationInfo.UmpBean.ActivitiesBean()
        // The activity id comes from the old-style activity when present, otherwise from the
        // preference; the activity type is read from the old-style activity.
        activities.activityId = if (goodsDetails.activity != null) goodsDetails.activity.activityId else goodsDetails.activityBean.goodsPreference.activityId
        activities.setKdtId(goodsDetails.kdtId)
        activities.activityAlias = ""
        activities.goodsId = goodsDetails.richWeapp.goodsId
        activities.skuId = if (selectedItem != null) selectedItem!!.id else goodsDetails.skus.collectionId
        activities.activityType = goodsDetails.activity.activityType.toLong()
        ump.activities.add(activities)

        order.ump = ump

        val delivery = OrderCreationInfo.DeliveryBean()
        order.delivery = delivery

        val marsService = CarmenServiceFactory.createService(GoodsDetailsService::class.java)
        // The order JSON is posted, the wrapper is unwrapped to its inner response, and a
        // non-empty buyUrl is opened with the shop id appended after posting AddCartEvent. An
        // empty buyUrl does nothing, errors are toasted, and this path leaves the dialog open.
        marsService.syncOrderCreation(JsonUtils.toJson(order))
                .compose(ResponseTransformer<GoodsOrderResponse>(context))
                .map { orderResponse: GoodsOrderResponse -> orderResponse.response }
                .subscribe(object : BaseErrorObserver<GoodsOrderResponse.Response>(context) {
                    override fun onNext(t: GoodsOrderResponse.Response) {
                        if (!t.buyUrl.isNullOrEmpty()) {
                            EventBusUtils.post(AddCartEvent())
                            UrlActivity.open(context, t.buyUrl + "&kdt_id=" + goodsDetails.kdtId)
                        }
                    }

                    override fun onError(e: ApiException) {
                        ToastUtil.showToast(e.message)
                    }
                })

    }

    /**
     * Adds the current item and messages to the cart; only a true response posts AddCartEvent,
     * shows the success toast and closes the dialog.
     */
    private fun addToCart(list: List<String>) {
        val marsService = CarmenServiceFactory.createService(GoodsDetailsService::class.java)

        val skuId = if (selectedItem != null) selectedItem!!.id else goodsDetails.skus.collectionId
        val addCart = AddCartInfo()
        addCart.item = AddCartInfo.ItemInfo()
        addCart.item.kdtId = goodsDetails.kdtId
        addCart.item.goodsId = goodsDetails.richWeapp.goodsId
        addCart.item.skuId = skuId
        // Throws NumberFormatException if the quantity field is empty or not a number.
        addCart.item.num = Integer.parseInt(skuNumInput.text.toString())
        addCart.item.messages = list

        addCart.buyer = AddCartInfo.BuyerInfo()
        addCart.buyer.platform = "wsc"
        marsService.syncAddCart(JsonUtils.toJson(addCart))
                .compose(ResponseTransformer<BooleanResponse>(context))
                .subscribe(object : BaseErrorObserver<BooleanResponse>(context) {
                    override fun onNext(t: BooleanResponse) {
                        if (t.response) {
                            EventBusUtils.post(AddCartEvent())
                            ToastUtil.showToast("加入购物车成功")
                            this@SkuSelectDialog.dismiss()
                        }
                    }

                    override fun onError(e: ApiException) {
                        ToastUtil.showToast(e.message)
                    }
                })
    }

    /**
     * The owning activity must forward its result here for the message adapter to receive it.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        adapter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The owning activity must forward its permission results here for the message adapter to
     * receive them.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        adapter.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Builds the data for the order page and opens it. With no chosen item, a new bean carrying
     * only the collection id is used; otherwise selectedItem itself is modified with the price and
     * spec summary.
     */
    private fun goToOrder(buyType: Int, message: String) {
        val sku = GoodsSubmitEntity()
        val currentSku = if (selectedItem != null) selectedItem!! else {
            val bean = SkuListItemBean()
            bean.id = goodsDetails.skus.collectionId
            bean
        }
        //设置当前选中项的价格
        currentSku.salePrice = price
        currentSku.code = if (selectedSkuName.isNullOrEmpty()) "" else selectedSkuName

        sku.alias = goodsDetails.alias
        sku.shopName = goodsDetails.teamName
        sku.goodsName = goodsDetails.richWeapp.title
        sku.goodsId = goodsDetails.richWeapp.goodsId.toString()
        sku.kdtId = goodsDetails.kdtId.toString()


        sku.sku = currentSku
        sku.message = message
        // Group-on and old-brings-new goods mark the buyer as group header.
        if (activityType >= ACTIVITY_GROUP_ON) {
            sku.groupHeader = true
        }
        sku.buyType = buyType
        sku.mobile = UserManager.getUser().mobile
        // An empty quantity stops here without a toast, after the other fields have been set.
        val numString = skuNumInput.text.toString()
        if (TextUtils.isEmpty(numString)) {
            return
        }
        sku.num = numString
        val count = Integer.parseInt(numString)
        if (goodsDetails.activity != null) {
            sku.activity = goodsDetails.activity
        }
        // Limits are checked without toasts; a count below 1 or above the limit shows one generic
        // toast instead. For example, a count of 4 with a limit of 3 stays in the dialog.
        val maxNum = getAvailableNum(count, false)
        if (1 > count || maxNum < count) {
            Toast.makeText(context, "商品数量超出库存或者限购，请修改数量", Toast.LENGTH_SHORT).show()
        } else {
            // With no old-style activity, the serialized "activity" field is replaced by the
            // preference data, so the order page always finds activity data under that key. The
            // JSON is URL-encoded as UTF-8 into the data query parameter.
            if (goodsDetails.activity == null) {
                val jsonObject = JsonUtils.fromJson(JsonUtils.toJson(sku), JsonObject::class.java)
                jsonObject.remove("activity")
                jsonObject.add("activity", JsonUtils.fromJson(JsonUtils.toJson(goodsDetails.activityBean), JsonObject::class.java))
                ExtendedUrlRouter.openGoodsUrl("https://weex.store.example/mobile/mars-weex/order.html?data=" + URLEncoder.encode(jsonObject.toString(), "UTF-8"), activity)

                Log.e("Weex", "https://weex.store.example/mobile/mars-weex/order.html")
            } else {
                ExtendedUrlRouter.openGoodsUrl("https://weex.store.example/mobile/mars-weex/order.html?data=" + URLEncoder.encode(JsonUtils.toJson(sku), "UTF-8"), activity)
            }
            // The event is posted and the dialog closed as soon as the page is opened, without
            // waiting for any result from it.
            EventBusUtils.post(AddCartEvent())
            dismiss()
        }
    }

    override fun onClick(v: View?) {
        // do nothing
    }

    /**
     * Enables or disables the quantity controls for a given count. A limit of exactly 1 locks both
     * buttons and the input; otherwise the input is re-enabled, minus is off at 1 or below, and
     * plus is off at or above the limit. For example, with a limit of 5, a count of 5 leaves only
     * minus enabled.
     */
    private fun updateQuantityButtons(value: Int) {
        val availableNum = getAvailableNum(value, false)
        skuNumInput.isEnabled = true
        if (availableNum == 1) {
            skuMinusButton.isEnabled = false
            skuPlusButton.isEnabled = false
            skuNumInput.isEnabled = false
        } else if (value <= 1) {
            skuMinusButton.isEnabled = false
            skuPlusButton.isEnabled = true
        } else if (value >= availableNum) {
            skuMinusButton.isEnabled = true
            skuPlusButton.isEnabled = false
        } else {
            skuMinusButton.isEnabled = true
            skuPlusButton.isEnabled = true
        }
    }

    /**
     * Sets the buy mode the dialog opened for, switches between the two-button bar and the submit
     * button, and redraws prices for the current selection.
     */
    fun setBuyType(buyType: Int) {
        this.buyType = buyType
        if (submitButton == null) {
            return
        }

        if (buyType == 0) {
            submitButton.visibility = View.GONE
            buyLayout.visibility = View.VISIBLE
        } else {
            submitButton.visibility = View.VISIBLE
            buyLayout.visibility = View.GONE
            if (activityType > ACTIVITY_GROUP_ON) {
                submitButton.setBackgroundResource(R.drawable.shape_red_round_18)
                submitButton.text = if (buyType == 1) "单独购买" else "立即开团"
            } else {
                submitButton.setBackgroundResource(if (buyType == 1) R.drawable.bg_orange_18 else R.drawable.shape_red_round_18)
                submitButton.text = if (buyType == 1) "加入购物车" else "立即购买"
            }
        }
        // Uses the per-item view once an item is fixed, otherwise the goods-wide view.
        if (selectedItem == null) {
            refreshPriceView()
        } else {
            updateSelectedSku()
        }

        val countString = skuNumInput.text.toString()
        if (TextUtils.isEmpty(countString)) {
            return
        }
        // Clamps the current quantity to the mode's cap: stock for a single buy and 1 for any
        // other buy type. For example, switching to a group buy with 3 entered sets the field to
        // 1.
        val stockMax = if (selectedItem != null)
            if (buyType == typeSingle) selectedItem!!.stockNum else 1
        else
            if (buyType == typeSingle) goodsDetails.skus.stockNum else 1

        if (Integer.parseInt(countString) > stockMax) {
            skuNumInput.setText(stockMax.toString())
            updateQuantityButtons(stockMax)
        } else {
            updateQuantityButtons(Integer.parseInt(countString))
        }
    }


    /**
     * The listener is called from updateSelectedSku each time one item becomes fully selected.
     */
    fun setSelectListener(listener: SkuSelectListener) {
        selectListener = listener
    }

    /**
     * Receives the chosen spec summary (which may be null) and the chosen item.
     */
    interface SkuSelectListener {
        fun onSelected(skuInfo: String?, item: SkuListItemBean?)
    }

    /**
     * View references, all assigned in initView and read by the other methods.
     */
    private lateinit var storeImage: ImageView
    private lateinit var closeButton: ImageView
    private lateinit var priceText: TextView
    private lateinit var priceTagText: TextView
    private lateinit var salePriceText: TextView
    private lateinit var soldNumText: TextView
    private lateinit var salePriceLayout: LinearLayout
    private lateinit var purchaseLimitText: TextView

    private lateinit var selectedSkuText: TextView
    private lateinit var skuSelectScrollView: SkuSelectScrollView
    private lateinit var cartText: TextView

    private lateinit var buyText: TextView
    private lateinit var messageRecycler: RecyclerView
    private lateinit var skuMinusButton: TextView

    private lateinit var skuPlusButton: TextView
    private lateinit var skuNumInput: EditText
    private lateinit var submitButton: Button
    private lateinit var memberTag: ImageView
    private lateinit var buyLayout: LinearLayout
    private lateinit var toBuyLayout: LinearLayout
    private lateinit var tuanBuyLayout: LinearLayout
    private lateinit var toBuyText: TextView

    private lateinit var tuanBuyText: TextView

    /**
     * Only a click listener is attached to this view, so it is declared as a plain View.
     */
    private lateinit var plusButton: View

}
