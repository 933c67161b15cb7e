/*
 * Shows the goods title block: price or price range, struck-through original price, shop member
 * pricing, cross-border tax note, title and selling point, plus sharing. create builds the
 * inflated view through GoodsDetailTitleView_.build and then calls bind, which needs the view
 * fields to be looked up already. bind sets visibility in a fixed order, because later branches
 * overwrite the original-price row and read the member tag's visibility set earlier. It also
 * stores the entity and taxText, which share and showTaxInfo read to build their dialogs lazily,
 * once per view.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.address.GuaranteeDialog;
import com.dornevik.mars.business.goodsDetails.entity.GoodsDetailsEntity;
import com.dornevik.mars.business.goodsDetails.entity.GuaranteeInfo;
import com.dornevik.mars.business.goodsDetails.entity.MarkAggregateBean;
import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.business.share.ShareItemsDialog;
import com.dornevik.mars.business.share.entity.ShareInfo;
import com.dornevik.mars.medium.browser.BrowserUrls;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.ExtendedUrlRouter;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * ①② 商品基本信息 (标题 pc 分享)
 */

public class GoodsDetailTitleView extends FrameLayout {


    TextView titleText;
    TextView sellPointText;
    TextView shareButton;
    TextView priceText;
    TextView originPriceText;
    LinearLayout memberLayout;
    TextView spotlightMemberText;
    ImageView memberTagImage;
    TextView saveText;
    LinearLayout originPriceLayout;
    LinearLayout priceLayout;
    TextView crossBorderTaxText;
    private ShareItemsDialog shareDialog;
    private GoodsDetailsEntity entity;
    private GuaranteeDialog taxDialog;
    /**
     * Tax line built by bind; when it is empty, no tax dialog is created.
     */
    private String taxText;


    public GoodsDetailTitleView(@NonNull Context context) {
        super(context);
    }


    public void bind(GoodsDetailsEntity entity) {
        this.entity = entity;
        // The raw price is only a first value: when activityBean exists it is replaced below,
        // otherwise the whole price area is hidden.
        priceText.setText(entity.price);
        if (entity.activityBean != null) {
            priceText.setVisibility(VISIBLE);
            originPriceLayout.setVisibility(VISIBLE);
            if (entity.activityBean.goodsPreference != null && entity.activityBean.goodsPreference.priceRange != null) {

                // Equal min and max show a single formatted price; otherwise min with its symbol
                // and max without one are joined by " - ".
                if (entity.activityBean.goodsPreference.priceRange.max.equals(entity.activityBean.goodsPreference.priceRange.min)) {
                    priceText.setText(PriceFormatter.formatPriceRangeOptionalSymbol(entity.activityBean.goodsPreference.priceRange.min, false));
                } else {
                    priceText.setText(
                            PriceFormatter.formatPriceRangeOptionalSymbol(entity.activityBean.goodsPreference.priceRange.min, false)
                            + " - " +
                            PriceFormatter.formatNumericString(entity.activityBean.goodsPreference.priceRange.max)
                    );
                }

            } else {
                // Without a preference range, the SKU price is used instead.
                priceText.setText(PriceFormatter.formatPriceRangeOptionalSymbol(entity.skus.price, false));
            }
            //显示划线价格
            if (TextUtils.isEmpty(entity.origin)) {
                originPriceLayout.setVisibility(GONE);
            } else {
                originPriceLayout.setVisibility(VISIBLE);
                originPriceText.setText(PriceFormatter.formatPriceRangeOptionalSymbol(entity.origin, true));
                originPriceText.getPaint().setStrikeThruText(true);
            }
        } else {
            priceText.setVisibility(GONE);
            originPriceLayout.setVisibility(GONE);
            priceLayout.setVisibility(GONE);
        }

        // Member pricing applies only to the shop and only with a positive discount. A member sees
        // the tag and the SKU price struck through, which replaces any original price set above,
        // while a non-member sees the member entry row instead.
        if (entity.spotlightSelfShop == 1 && entity.memberDiscountPrice > 0) {
            // 是 店铺
            if (entity.hasSpotlightMember == 1) {
                // 已经是店铺 会员  显示会员逻辑
                memberTagImage.setVisibility(VISIBLE);
                memberLayout.setVisibility(GONE);
                originPriceLayout.setVisibility(VISIBLE);
                originPriceText.setText(PriceFormatter.formatPriceRangeOptionalSymbol(entity.skus.price, true));
                originPriceText.getPaint().setStrikeThruText(true);
            } else {
                memberLayout.setVisibility(VISIBLE);
                memberTagImage.setVisibility(GONE);

            }

            // Member and non-member alike are shown the maximum saving from memberDiscountPrice.
            saveText.setText("最高省" + PriceFormatter.formatYuanPriceOrZero(entity.memberDiscountPrice));

        } else {
            // 不是 店铺
            memberTagImage.setVisibility(GONE);
            memberLayout.setVisibility(GONE);
        }

        if (entity.activityBean != null && entity.activityBean.goodsPreference != null && !TextUtils.isEmpty(entity.activityBean.goodsPreference.description)) {

            // Relies on the member block above: the shop member price label shows only when the
            // user is not already tagged as a member.
            if ("会员折扣".equals(entity.activityBean.goodsPreference.description) && memberTagImage.getVisibility() == GONE) {
                spotlightMemberText.setText("店铺会员价");
                spotlightMemberText.setVisibility(VISIBLE);
            } else {
                spotlightMemberText.setVisibility(GONE);
            }

        } else {
            spotlightMemberText.setVisibility(GONE);
        }


        if (entity.isHaiTao) {

            if (entity.markAggregateBean == null || entity.markAggregateBean.haiTaoMark == null) {
                crossBorderTaxText.setVisibility(GONE);
            } else {

                MarkAggregateBean.HaiTaoInfoMark haiTaoMark = entity.markAggregateBean.haiTaoMark;
                crossBorderTaxText.setVisibility(VISIBLE);
                taxText = "";
                // Rule 0 shows an estimate from the fen amounts, a single value when min equals
                // max and a min-max range otherwise. Rule 1 says tax is included. Any other rule
                // hides the line and leaves taxText empty, so no dialog is built.
                if (haiTaoMark.tariffRule == 0) {
                    if (haiTaoMark.tariffAmountMin == haiTaoMark.tariffAmountMax) {
                        taxText = String.format("预计%s元", PriceFormatter.formatFenNumberWithWan(haiTaoMark.tariffAmountMax));
                    } else {
                        taxText = String.format("预计%s-%s元", PriceFormatter.formatFenNumberWithWan(haiTaoMark.tariffAmountMin), PriceFormatter.formatFenNumberWithWan(haiTaoMark.tariffAmountMax));
                    }
                } else if (haiTaoMark.tariffRule == 1) {
                    taxText = "商品已含税";
                } else {
                    crossBorderTaxText.setVisibility(GONE);
                }
                crossBorderTaxText.setText("进口关税  " + taxText);
            }

            // Overseas goods get the tag drawable prefixed to the title, passed together with the
            // text placed before the title.
            titleText.setText(CommonUtils.buildDrawablePrefixSpan("0  " + entity.richWeapp.title, ResourceUtil.getDrawable(R.drawable.ic_goods_overseas_tag)));
        } else {
            crossBorderTaxText.setVisibility(GONE);
            titleText.setText(entity.richWeapp.title);
        }
        if (!TextUtils.isEmpty(entity.sellPoint)) {
            sellPointText.setVisibility(VISIBLE);
            sellPointText.setText(entity.sellPoint);
        } else {
            sellPointText.setVisibility(GONE);
        }

        // Listeners are set anew on each bind; a click on the member entry tracks a member_entry
        // event with the goods id, then opens the member page.
        memberLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> extra = new HashMap<>();
                extra.put("spm", "g." + entity.richWeapp.goodsId);
                extra.put("goods_id", String.valueOf(entity.richWeapp.goodsId));
                Tracker.trackEvent(getContext(), "member_entry", "click", extra, "g");
                String vipUrl = "https://weex.shop.example/mobile/mars-weex/vip.html";
                ExtendedUrlRouter.openGoodsUrl(vipUrl, getContext());
            }
        });

        crossBorderTaxText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // taxDialog stays null when there was no tax text, so the click does nothing in
                // that case.
                if (taxDialog != null) {
                    taxDialog.show();
                }
            }
        });
        // Must follow the tax branch above, since it reads the taxText set there.
        showTaxInfo(entity);

    }

    private void showTaxInfo(GoodsDetailsEntity entity) {
        if (TextUtils.isEmpty(taxText)) {
            return;
        }
        ArrayList<GuaranteeInfo> infos = new ArrayList<>();

        GuaranteeInfo totalTax = new GuaranteeInfo();
        totalTax.name = "商品进口税";
        totalTax.des = taxText;
        infos.add(totalTax);

        GuaranteeInfo countTax = new GuaranteeInfo();
        countTax.name = "进口税计算 ";
        countTax.des = "进口税 = 商品完税价格（包括运费）* 税率";
        infos.add(countTax);

        // Created once per view, so a later bind with different tax text keeps the first dialog
        // and its contents; the context must be an Activity for the cast.
        if (taxDialog == null) {
            taxDialog = new GuaranteeDialog((Activity) getContext(), infos);
            taxDialog.setTitleText("税费说明");
        }

    }

    /**
     * Order matters: build inflates the layout and looks up the views, and bind then fills them.
     */
    public static GoodsDetailTitleView create(Context context, GoodsDetailsEntity entity) {
        GoodsDetailTitleView instance = GoodsDetailTitleView_.build(context);
        instance.bind(entity);
        return instance;
    }

    public void share() {

        // Ignores rapid repeated taps; otherwise builds the dialog on first use and shows it.
        if (!com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
            // The share info is taken from the entity at the first share, so a later bind does not
            // change what is shared; the context must be an Activity.
            if (shareDialog == null) {
                shareDialog = new ShareItemsDialog(((Activity) getContext()));
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.desc = entity.richWeapp.description;
                shareInfo.title = entity.richWeapp.title;
                shareInfo.imgUrl = entity.richWeapp.picUrl;
                shareInfo.path = "/packages/goods/detail/index?alias=" + entity.richWeapp.alias;
                shareInfo.type = "share_miniprogram";
                shareInfo.link = BrowserUrls.goodsDetailUrl(entity.richWeapp.alias);
                shareDialog.setShareInfo(shareInfo);
                shareDialog.setShareInfo(shareInfo);
                shareDialog.setTrackShare(true);
            }
            shareDialog.show();
        }
    }
}
