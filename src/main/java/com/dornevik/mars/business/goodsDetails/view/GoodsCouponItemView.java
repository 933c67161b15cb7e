/*
 * Renders one coupon card in one of two modes and lets the user select or claim it. When the
 * coupon has a name, bind shows a select or unselect icon, and tapping the card toggles isClick
 * and reports the choice through CouponSelectListener. Otherwise bind shows the claimable style,
 * and the receive button calls receiveCoupon, which posts the claim and updates the entity and the
 * view on success. GoodsCouponItemView_ sets the views and click handlers, so bind must come after
 * build, and the handlers read whichever coupon was bound last.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.entity.GoodsCouponEntity;
import com.dornevik.mars.business.goodsDetails.remote.GoodsDetailsService;
import com.dornevik.mars.business.goodsDetails.remote.ReceiveCouponResponse;
import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.DateUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.util.ViewUtils;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;

/**
 * Controller for coupon item view
 */
public class GoodsCouponItemView extends FrameLayout {

    TextView valueText;

    TextView conditionText;

    TextView nameText;

    TextView timeText;

    ImageView stateIcon;

    LinearLayout couponLayout;

    TextView receiveButton;

    /**
     * The entity last passed to bind. This view changes its isClick and isTakedNotUsed fields in
     * place.
     */
    GoodsCouponEntity coupon;

    /**
     * Called once from GoodsCouponItemView_.onViewChanged, after the view fields are set, because
     * it dereferences receiveButton and couponLayout.
     */
    void setClickListeners() {
        receiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveCoupon(coupon.couponId, coupon.kdtId);
            }
        });
        couponLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only named coupons can be toggled; in the claimable mode, taps on the card
                // itself do nothing.
                if (!TextUtils.isEmpty(coupon.name)) {
                    // The flag is stored on the entity so a later bind redraws the same selection.
                    // Deselecting passes null to the listener.
                    coupon.isClick = !coupon.isClick;
                    if (coupon.isClick) {
                        if (selectListener != null) {
                            selectListener.onCouponChecked(coupon);
                        }
                        stateIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_select));
                    } else {
                        if (selectListener != null) {
                            selectListener.onCouponChecked(null);
                        }
                        stateIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_unselect));
                    }
                }
            }
        });
    }

    private CouponSelectListener selectListener;

    private int position;

    public GoodsCouponItemView(@NonNull Context context) {
        super(context);
    }

    public void bind(GoodsCouponEntity coupon, int position) {
        this.coupon = coupon;
        this.position = position;
        if (!TextUtils.isEmpty(coupon.name)) {
            receiveButton.setVisibility(View.GONE);
            stateIcon.setVisibility(View.VISIBLE);
            if (coupon.isClick) {
                stateIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_select));
            } else {
                stateIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_unselect));
            }
            nameText.setText(coupon.name);
            Log.e("GoodsCouponItemView", "startAt = " + DateUtils.formatDotDate(coupon.startAt * 1000L) +
                    "endAt =" + DateUtils.formatDotDate(coupon.endAt * 1000L));
            // startAt and endAt are scaled by 1000L to milliseconds before formatting, and the L
            // keeps the product in long arithmetic. The claimable branch passes its times
            // unscaled.
            timeText.setText(String.format("%s-%s", DateUtils.formatDotDate(coupon.startAt * 1000L), DateUtils.formatDotDate(coupon.endAt * 1000L)));
            conditionText.setText(coupon.condition);
            // Long values get a smaller size; an integer part of five or more digits counts as
            // long. So 12345 and 12345.6 get size 20 and ratio 0.6, while 99.5 (dot at index 2)
            // gets size 30 and ratio 0.4.
            if (!TextUtils.isEmpty(coupon.valueDesc) && (coupon.valueDesc.indexOf(".") >= 5 ||
                    (!coupon.valueDesc.contains(".") && coupon.valueDesc.length() >= 5))) {
                valueText.setTextSize(20);

                valueText.setText(CommonUtils.buildPriceSpan(coupon.valueDesc + coupon.unitDesc, 0.6f));
            } else {
                valueText.setTextSize(30);
                valueText.setText(CommonUtils.buildPriceSpan(coupon.valueDesc + coupon.unitDesc, 0.4f));
            }

        } else {
            receiveButton.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.GONE);
            stateIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_coupon_is_receive));
            // Runs after the visibility lines above, so it has the final say on which of stateIcon
            // and receiveButton is shown.
            applyReceivableStyle();
            nameText.setText(coupon.title);
            timeText.setText(String.format("%s-%s", DateUtils.formatDotDate(coupon.validStartTime), DateUtils.formatDotDate(coupon.validEndTime)));

            // Type 1 shows a fixed amount from denominations with the 元 unit, using the same
            // five-digit size rule. Any other type shows discount formatted by formatTenths with
            // the 折 unit at size 30.
            if (coupon.preferentialType == 1) {

                String valueString = PriceFormatter.formatFenNumber(coupon.denominations);
                if (valueString.indexOf(".") >= 5 ||
                        (!valueString.contains(".") && valueString.length() >= 5)) {
                    valueText.setTextSize(20);
                    valueText.setText(CommonUtils.buildPriceSpan(valueString + "元", 0.6f));
                } else {
                    valueText.setTextSize(30);
                    valueText.setText(CommonUtils.buildPriceSpan(valueString + "元", 0.4f));
                }

            } else {
                valueText.setTextSize(30);
                valueText.setText(CommonUtils.buildPriceSpan(PriceFormatter.formatTenths(coupon.discount) + "折", 0.4f));
            }

            // condition stays 0 when coupon.condition is null or not a whole number, so such
            // coupons show the no-threshold text. For example, "500" parses to 500 and is
            // formatted by formatTenThousandPrice.
            long condition = 0;
            try {
                condition = Long.parseLong(coupon.condition);
            } catch (Exception e) {
                //ignore
            }

            if (condition > 0) {
                conditionText.setText(String.format("满%s可用", PriceFormatter.formatTenThousandPrice(condition)));
            } else {
                conditionText.setText("无使用门槛");
            }
        }

        // Passes -1, the value of ViewGroup.LayoutParams.MATCH_PARENT, as the width of this card.
        ViewUtils.createLayoutBuilder(this).width(-1);
    }

    /**
     * Applies the red claimable colours, then shows the receive button when isTakedNotUsed is 0
     * and the received icon otherwise.
     */
    private void applyReceivableStyle() {
        couponLayout.setBackground(ResourceUtil.getDrawable(R.drawable.bg_red_transparent_10));
        valueText.setTextColor(ResourceUtil.getColor(R.color.red_new));
        conditionText.setTextColor(ResourceUtil.getColor(R.color.red_new));
        nameText.setTextColor(ResourceUtil.getColor(R.color.red_new));
        timeText.setTextColor(ResourceUtil.getColor(R.color.red_new));
        receiveButton.setBackground(ResourceUtil.getDrawable(R.drawable.red_btn_groupon));

        receiveButton.setTextColor(ResourceUtil.getColor(R.color.white));
        if (coupon.isTakedNotUsed == 0) {
            stateIcon.setVisibility(View.GONE);
            receiveButton.setVisibility(View.VISIBLE);
            receiveButton.setText("立即领取");
            receiveButton.setClickable(false);
        } else {
            stateIcon.setVisibility(VISIBLE);
            receiveButton.setVisibility(GONE);
        }
        receiveButton.setClickable(true);
    }

    void receiveCoupon(long couponId, long kdtId) {
        // Captured when the request starts, so the success path marks the coupon that was claimed
        // even if the view is rebound before the reply.
        final GoodsCouponEntity claimed = coupon;
        GoodsDetailsService service;
        // Logged-in users get the authenticated service; others use the plain one.
        if (UserManager.isLoggedIn()) {
            service = ServiceFactory.createAuthService(GoodsDetailsService.class);
        } else {
            service = ServiceFactory.createService(GoodsDetailsService.class);
        }
        // ResponseTransformer is applied before subscribing. Replies go to handleResponse through
        // onNext, and failures reach onError.
        service.receiveCoupon(couponId, kdtId, "app")
                .compose(new ResponseTransformer<>(getContext()))
                .subscribe(new BaseErrorObserver(getContext()) {
                    @Override
                    public void onNext(Object result) {
                        handleResponse((ReceiveCouponResponse) result);
                    }

                    public void handleResponse(ReceiveCouponResponse response) {
                        // Success needs a non-empty response.message; any other reply counts as a
                        // failure.
                        if (response == null || response.response == null || TextUtils.isEmpty(response.response.message)) {
                            // A null reply ends here with no toast and no listener call. Otherwise
                            // the server's errorResponse.msg is shown.
                            if (response != null) {
                                ToastUtil.showToast(response.errorResponse.msg);
                                if (selectListener != null) {
                                    selectListener.onReceiveFailed();
                                }
                            }
                        } else {
                            // The coupon entity is marked as taken, so a later bind redraws
                            // it as received.
                            claimed.isTakedNotUsed = 1;
                            // Shows the received icon in place of the button at once, without
                            // waiting for a rebind.
                            stateIcon.setVisibility(VISIBLE);
                            receiveButton.setVisibility(GONE);
                            ToastUtil.showToast("领取成功");
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showToast(e.getMessage());
                        if (selectListener != null) {
                            selectListener.onReceiveFailed();
                        }
                    }
                });


    }

    public void setOnSelectClick(CouponSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * onCouponChecked gets the coupon when a named card is selected and null when it is
     * deselected. onReceiveFailed is called after a failed claim.
     */
    public interface CouponSelectListener {

        void onReceiveFailed();

        void onCouponChecked(GoodsCouponEntity coupon);
    }

}
