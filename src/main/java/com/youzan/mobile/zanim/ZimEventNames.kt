/*
 * String keys for analytics events from the IM screens, grouped by feature: speaker settings,
 * upgrade dialog, recommendation cards, help menu, order list, video, emoji and chat sending.
 * Members differ in how they are exposed. Plain vals compile to getters, while @JvmField and const
 * members become static fields for Java. A few keys are functions, and notificationSwitchClick is
 * private, so code outside the object cannot read it. socketDisconnect repeats the value of
 * ZimConnectionEvents.socketDisconnect.
 */
package com.youzan.mobile.zanim

object ZimEventNames {

    /**
     * Keys for the speaker settings page: entering it from settings, plus its collection,
     * new-order and refund options.
     */
    val speakerSettingEnterPage = "ZIM_SPEAKER_SETTING_ENTERPAGE_FROM_SETTING"
    val speakerSettingCollection = "ZIM_SPEAKER_SETTING_COLLECTION"
    val speakerSettingNewOrder = "ZIM_SPEAKER_SETTING_NEWORDER"
    val speakerSettingRefund = "ZIM_SPEAKER_SETTING_REFUND"

    //消息撤回
    val messageWithdraw = "ZIM_MESSAGE_WITHDRAW"
    //立即升级
    val upgradeSettingImmediately = "ZIM_UPGRADE_SETTING_IMMEDIATELY"
    //稍后升级
    val upgradeSettingLater = "ZIM_UPGRADE_SETTING_LATER"
    //开启系统通知提醒功能的修改点击
    private const val notificationSwitchClick = "ZIM_NOTIFICATION_SWITCH_CLICK"
    //猜你喜欢卡片曝光
    val guessYouLikeExposure = "ZIM_GUESSYOULIKE_EXPOSURE"
    //猜你喜欢卡片点击
    val guessYouLikeClick = "ZIM_GUESSYOULIKE_CLICK"
    //商品优惠卡片点击（参与优惠）
    val recommendCouponClick = "ZIM_RECOMMENDCOUPON_CLICK"
    //商品优惠卡片里，优惠金额点击事件
    val helpMenuGetCouponClick = "ZIM_HELP_MENU_GET_COUPON_CLICK"
    //帮助菜单	前端菜单+链接 pv点击
    val helpMenuPv = "ZIM_HELP_MENU_PV"
    //帮助菜单+h5链接 点击事件
    val helpMenuClick = "ZIM_HELP_MENU_CLICK"
    //收银页
    val cashPayment = "ZIM_CASH_PAYMENT"
    //标准pv页面打点
    @JvmField val pvPage = "ZIM_PV_PAGE"
    //发送消息点击
    @JvmField val messageSendClick = "ZIM_MESSAGE_SEND_CLICK"
    //相机点击
    @JvmField val cameraClick = "ZIM_CAMERA_CLICK"
    //转接
    @JvmField val transformClick = "ZIM_TRANSFORM_CLICK"
    //快捷回复
    @JvmField val quickReplyClick = "ZIM_QUICK_REPLY_CLICK"
    //socket断开
    const val socketDisconnect = "ZIM_SOCKET_DISCONNECT"
    //视频相机点击
    @JvmField val videoCameraClick = "ZIM_VIDEOCAMERA_CLICK"
    //视频点击播放
    @JvmField val videoMessagePlayClick = "ZIM_VIDEOMESSAGE_PLAY_CLICK"
    //视频点击从相册返回
    @JvmField val videoMessageSendAlbum = "ZIM_VIDEOMESSAGE_SEND_ALBUM"
    //视频点击转发
    @JvmField val videoMessageSendTranscribe = "ZIM_VIDEOMESSAGE_SEND_TRANSCRIBE"
    //表情面板
    @JvmField val emojiClick = "ZIM_EMOJI_CLICK"
    //表情面板
    const val customEmoticonClick = "ZIM_CUSTOM_EMOTICON_CLICK"
    //订单列表icon
    val orderDetailClick = "ZIM_ORDERLIST_ORDERDETAIL_CLICK"
    //点击商品去查看推荐点击
    val orderViewRecommendClick = "ZIM_ORDERLIST_VIEWRECOMMEND_CLICK"
    //发送二维码点击
    val orderSendQrCodeClick = "ZIM_ORDERLIST_SENDQRCODE_CLICK"
    //订单列表icon
    val orderJumpToOrderClick = "ZIM_ORDERLIST_JUMPTOORDER_CLICK"
    //订单列表icon
    val orderViewRefundDetailClick = "ZIM_ORDERLIST_VIEWREFUNDDETAIL_CLICK"
    //订单列表icon
    val orderViewRefundAddressClick = "ZIM_ORDERLIST_VIEWREFUNDADDRESS_CLICK"
    //订单列表icon
    val orderRemarkClick = "ZIM_ORDERLIST_REMARK_CLICK"
    //订单列表icon
    val orderChangePriceClick = "ZIM_ORDERLIST_CHANGEPRICE_CLICK"
    //订单列表icon
    val orderCheckClick = "ZIM_ORDERLIST_CHECK_CLICK"
    //进站消息
    val enterQueueMessageClick = "ZIM_ENTERQUEUEMESSAGE_CLICK"

    // Events of the chat screen (imscreens): message/sticker/video sent, coupon received, menu-bar and card clicks
    const val SEND_MESSAGE = "ZIM_SEND_MESSAGE"
    /**
     * const, so the value is inlined at each Kotlin call site, and changing it means recompiling
     * callers.
     */
    const val SEND_STICKER = "ZIM_SEND_STICKER"
    const val SEND_VIDEO = "ZIM_SEND_VIDEO"
    /**
     * A nested object holds this key, so callers write RECEIVE_COUPON.key.
     */
    object RECEIVE_COUPON {
        const val key = "ZIM_RECEIVE_COUPON"
    }
    val revertClick = "ZIM_REVERT_CLICK"
    val orderQueryClick = "ZIM_ORDER_QUERY_CLICK"
    val guideSub = "ZIM_GUIDE_SUB_CLICK"
    val goodsRecommend = "ZIM_GOODS_RECOMMEND_CLICK"
    val afterSaleQues = "ZIM_AFTER_SALE_QUES_CLICK"
    /**
     * Exposed as functions, so callers must invoke them; each call returns the same literal.
     */
    fun menuBarClick() = "ZIM_MENU_BAR_CLICK"
    fun goodsClick() = "ZIM_GOODS_CLICK"
    fun recommendExpose() = "ZIM_RECOMMEND_EXPOSE"


    /**
     * A tag for the SDK rather than an event name.
     */
    val sdkTag = "ZIMSDK"

    /**
     * The order-list and upgrade-dialog events under the names those screens use.
     */
    object TrackEventNames {
        /**
         * Each alias copies the outer property when TrackEventNames is first initialized; the two
         * functions below read the outer values on every call.
         */
        val SEND_RETURN_ADDRESS = orderViewRefundAddressClick
        val HANDLE_REFUND = orderViewRefundDetailClick
        val ORDER_DETAIL = orderDetailClick
        val CASH_PAYMENT = cashPayment
        val MODIFY_REMARK = orderRemarkClick
        val MODIFY_PRICE = orderChangePriceClick
        fun settingNowClick() = upgradeSettingImmediately
        fun settingLaterClick() = upgradeSettingLater
    }
}

/**
 * Lets callers write TrackEventNames.ORDER_DETAIL without the ZimEventNames prefix.
 */
typealias TrackEventNames = ZimEventNames.TrackEventNames
