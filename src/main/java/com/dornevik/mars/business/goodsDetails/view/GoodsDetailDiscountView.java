/*
 * Shows the promotion section of the goods-detail page: coupon tags loaded from the server, a
 * summary line of spend-threshold reduction rules, and a coupon dialog opened on tap. bindEntity
 * stores the entity for the dialog, starts the coupon request and builds the rules text
 * immediately. The request's callback later fills tagLayout or hides couponLayout.
 * GoodsDetailDiscountView_ assigns the widget fields before create calls bindEntity.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.address.CouponDialog;
import com.dornevik.mars.business.goodsDetails.entity.GoodsCouponEntity;
import com.dornevik.mars.business.goodsDetails.entity.GoodsDetailsEntity;
import com.dornevik.mars.business.goodsDetails.entity.MeetReduceBean;
import com.dornevik.mars.business.goodsDetails.remote.CouponResponse;
import com.dornevik.mars.business.goodsDetails.remote.GoodsDetailsService;
import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.medium.base.LoginGuard;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.rx.ResponseTransformer;

import java.util.List;

/**
 * 优惠信息
 */
public class GoodsDetailDiscountView extends FrameLayout {

    /**
     * Assigned only from a non-empty coupon response, and read by showCoupons.
     */
    private List<GoodsCouponEntity> coupons;

    /**
     * Kept so that the dialog, which is built on the first tap, receives the entity bound last.
     */
    private GoodsDetailsEntity goodsDetails;
    /**
     * Created lazily and then reused, so later taps show the same dialog built with the entity
     * held at the first tap.
     */
    private CouponDialog discountDialog;
    LinearLayout couponLayout;

    LinearLayout tagLayout;

    LinearLayout meetReduceLayout;

    TextView discountText;

    public GoodsDetailDiscountView(@NonNull final Context context) {
        super(context);
    }

    void setupCouponClick() {
        couponLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the guard returns true the tap ends here and no dialog is opened.
                if (LoginGuard.redirectIfNotLoggedIn(getContext())) {
                    return;
                }
                if (discountDialog == null) {
                    // The cast requires this view to have been created with an Activity context.
                    // Any other context fails at this point.
                    discountDialog = new CouponDialog((Activity) getContext(), goodsDetails);
                }
                discountDialog.show();
            }
        });
    }

    public void bindEntity(final GoodsDetailsEntity entity) {
        goodsDetails = entity;
        // richWeapp must be non-null. The request is asynchronous, so its result arrives after
        // this method has already built the rules text.
        loadCoupons(entity.richWeapp.goodsId, entity.kdtId);
        if (entity.activityBean != null && entity.activityBean.orderPreference != null
                && entity.activityBean.orderPreference.meetReduce != null) {
            List<MeetReduceBean> reduceBeans = entity.activityBean.orderPreference.meetReduce;
            // An empty rule list hides the section in the same way as a missing one.
            if (reduceBeans.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                meetReduceLayout.setVisibility(VISIBLE);
                for (MeetReduceBean data : reduceBeans) {
                    String mansongUnit = "元";
                    // meetType 2 makes the threshold a count of items. Any other value treats it
                    // as money.
                    if (data.meetType == 2) {
                        mansongUnit = "件";
                    }
                    String mansongText = "";
                    // A cash reduction wins over a discount when both are positive. A rule with
                    // neither contributes no amount text.
                    if (data.cash > 0) {
                        mansongText = String.format("满%s%s减%s", PriceFormatter.formatCountWithWan(data.meet), mansongUnit, PriceFormatter.formatCountWithWan(data.cash));
                    } else if (data.discount > 0) {
                        mansongText = String.format("满%s%s打%s折", PriceFormatter.formatCountWithWan(data.meet), mansongUnit, PriceFormatter.formatOneDecimal(data.discount));
                    } else {
                        mansongText = "";
                    }
                    // A shipping note is preceded by a comma only when the rule has cash or
                    // discount text.
                    boolean hasMansong = false;
                    if (!TextUtils.isEmpty(mansongText)) {
                        hasMansong = true;
                        stringBuilder.append(mansongText);
                    }
                    String baoyou = "";
                    // A positive district scope means only some regions ship free. Scope 0 or the
                    // postage flag means free shipping everywhere. A null district with postage
                    // false adds nothing.
                    if (data.district != null && data.district.scope > 0) {
                        baoyou = "部分地区包邮";
                    } else if (data.postage || data.district != null && data.district.scope == 0) {
                        baoyou = "包邮";
                    }
                    if (!TextUtils.isEmpty(baoyou)) {
                        if (hasMansong) {
                            stringBuilder.append(",").append(baoyou);
                        } else {
                            stringBuilder.append(baoyou);
                        }
                    }
                    // Every rule ends with a semicolon, even one that produced no text. For
                    // example, a cash rule with free shipping followed by an empty rule yields
                    // "A,包邮;;", where A is the cash rule's amount text.
                    stringBuilder.append(";");
                }
                if (!TextUtils.isEmpty(stringBuilder.toString())) {
                    discountText.setText(stringBuilder.toString());
                }
            } else {
                meetReduceLayout.setVisibility(GONE);
            }
        } else {
            meetReduceLayout.setVisibility(GONE);
        }
    }

    private void showCoupons() {
        // Cleared first so that repeated calls do not stack duplicate tags.
        tagLayout.removeAllViews();
        // A single params object with an 8dp right margin is shared by every tag.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ResourceUtil.dpToPx(8.0);
        for (int i = 0; i < coupons.size(); i++) {
            // Only the first two coupons become tags. The rest of the list is skipped.
            if (i < 2) {
                final GoodsCouponEntity coupon = coupons.get(i);
                String couponStr = "";
                long condition = 0;
                try {
                    // condition arrives as a string. A non-numeric or null value leaves it at 0,
                    // which selects the no-threshold wording below.
                    condition = Long.parseLong(coupon.condition);
                } catch (Exception e) {
                    // a non-numeric condition is treated as no threshold
                }
                if (condition > 0) {
                    // preferentialType 1 is a fixed amount off taken from denominations. Any other
                    // type is shown as a discount taken from discount.
                    if (coupon.preferentialType == 1) {
                        couponStr = String.format("满%s减%s", PriceFormatter.formatFenNumberWithWan(condition), PriceFormatter.formatFenNumberWithWan(coupon.denominations));
                    } else {
                        couponStr = String.format("满%s享%s折", PriceFormatter.formatFenNumberWithWan(condition), PriceFormatter.formatTenths(coupon.discount));
                    }
                } else {
                    if (coupon.preferentialType == 1) {
                        // Without a threshold the amount is formatted with formatFenNumber rather
                        // than the Wan variant used for thresholds.
                        couponStr = String.format("无门槛减%s", PriceFormatter.formatFenNumber(coupon.denominations));
                    } else {
                        couponStr = String.format("无门槛享%s折", PriceFormatter.formatTenths(coupon.discount));
                    }
                }
                if (!TextUtils.isEmpty(couponStr)) {
                    addCouponTag(couponStr, layoutParams);
                }
            }
        }
    }

    /**
     * Builds one 10sp tag with 5dp horizontal and 1dp vertical padding on the coupon background,
     * and appends it to tagLayout.
     */
    private void addCouponTag(String couponStr, LinearLayout.LayoutParams layoutParams) {
        TextView textView = new TextView(getContext());
        textView.setText(couponStr);
        textView.setTextColor(ResourceUtil.getColor(R.color.red_new));
        textView.setBackground(ResourceUtil.getDrawable(R.drawable.bg_goods_coupons));
        textView.setTextSize(10);
        textView.setPadding(ResourceUtil.dpToPx(5.0), ResourceUtil.dpToPx(1.0), ResourceUtil.dpToPx(5.0), ResourceUtil.dpToPx(1.0));

        tagLayout.addView(textView, layoutParams);
    }

    public static GoodsDetailDiscountView create(Context context, GoodsDetailsEntity goodsDetailsEntity) {
        GoodsDetailDiscountView view = GoodsDetailDiscountView_.createView(context);
        view.bindEntity(goodsDetailsEntity);
        return view;
    }


    void loadCoupons(long goodsId, long kdtId) {
        GoodsDetailsService service;

        // A logged-in user gets an authorized service instance. Otherwise a plain instance is
        // used.
        if (UserManager.isLoggedIn()) {
            service = ServiceFactory.createAuthorized(GoodsDetailsService.class);
        } else {
            service = ServiceFactory.create(GoodsDetailsService.class);
        }
        service.syncCoupon(goodsId, kdtId)
                .compose(new ResponseTransformer<CouponResponse>(getContext()))
                .subscribe(new BaseErrorObserver<CouponResponse>(getContext()) {

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showToast(e.getMessage());
                        // A failed request shows its message and hides the whole coupon row.
                        couponLayout.setVisibility(GONE);
                    }

                    @Override
                    public void onNext(CouponResponse entityResponse) {
                        // A null or empty list hides the row, and coupons is replaced only by a
                        // non-empty list.
                        if (entityResponse != null && entityResponse.response != null && entityResponse.response.size() > 0) {
                            coupons = entityResponse.response;
                            showCoupons();
                        } else {
                            couponLayout.setVisibility(GONE);
                        }
                    }
                });
    }

}
