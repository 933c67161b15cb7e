/*
 * Shows one discount ticket as a list row and opens the ticket's web page when the row is tapped.
 * bindData sets the value text, the usage condition, the shop, the validity dates and the button
 * label. It then decides whether the ticket is usable, which sets the enabled state and the row's
 * click listener. A separate arrow toggles the shop line between the shop name alone and the name
 * followed by the ticket description. The view fields are assigned by the subclass after its
 * layout is inflated, so bindData requires that inflation to have happened first.
 */
package com.dornevik.mars.business.user.discount.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.business.user.discount.DiscountTicket;
import com.dornevik.mars.medium.base.activity.SimpleWebViewActivity_;
import com.dornevik.mars.medium.base.adapter.BindableView;
import com.dornevik.mars.medium.util.DateUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.util.ViewUtils;

import java.util.HashMap;

/**
 * 优惠劵的列表项
 */
public class DiscountTicketItemView extends FrameLayout implements BindableView<DiscountTicket> {
    /**
     * View fields below are filled by the subclass's onViewChanged and are null until then.
     */
    TextView mBtnToUse;
    TextView mCondition;
    TextView mDate;
    ImageView mIcArrow;
    TextView mShopName;
    /**
     * Kept so the click and arrow handlers use the ticket last bound to this view.
     */
    private DiscountTicket mTicketData;
    TextView mTitle;
    TextView mValue;
    LinearLayout mValueLayout;

    /**
     * Invoked by the subclass after the views are bound; stretches the row to its parent's width.
     */
    void init() {
        ViewUtils.createLayoutBuilder(this)
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .apply();
    }

    public DiscountTicketItemView(@NonNull Context context) {
        super(context);
    }

    public DiscountTicketItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscountTicketItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(final DiscountTicket data) {
        // A null ticket leaves the view showing whatever was bound before.
        if (data != null) {
            if (data.preferentialType == 2) {
                // 类型为折扣
                String discountText;
                // 去掉小数点后的0
                if (data.discount % 10 == 0) {
                    // For a whole discount the integer division drops the fraction, for example 80
                    // / 10 gives 8; otherwise the value is divided as a double, for example 85
                    // gives 8.5.
                    discountText = ResourceUtil.formatString(R.string.value_discount, data.discount / 10);
                } else {
                    discountText = ResourceUtil.formatString(R.string.value_discount, (double) data.discount / 10.0);
                }
                mValue.setText(getDiscountFormatText(discountText));
            } else {
                // Any type other than 2 shows the ticket's value; characters from index 2 onward
                // are drawn enlarged.
                mValue.setText(getFormatText(PriceFormatter.formatFenPriceOrZero(data.value), 2));
            }
            mTicketData = data;
            mIcArrow.setVisibility(StringUtil.isNotEmpty(mTicketData.descprittion) ? VISIBLE : GONE);
            // Rebinding resets the arrow, and below the shop line, to the collapsed state.
            mIcArrow.setRotation(0);
            String price = PriceFormatter.formatFenPriceSimple(data.condition);
            // A formatted price longer than two characters loses its first character before it is
            // put into the condition text.
            if (StringUtil.isNotEmpty(price) && price.length() > 2) {
                price = price.substring(1);
            }
            // A condition of zero or less uses the no-condition text.
            String condition = data.condition <= 0 ? ResourceUtil.getString(R.string.no_condition_to_used) :
                    ResourceUtil.formatString(R.string.discount_condition, price);
            mCondition.setText(condition);
            mTitle.setText(data.title);
            if (StringUtil.isNotEmpty(data.shopName)) {
                mShopName.setText(ResourceUtil.formatString(R.string.title_shop, mTicketData.shopName));
            } else {
                mShopName.setText(R.string.default_shop);
            }
            String start = DateUtils.formatDotDate(data.validStartAt);
            String end = DateUtils.formatDotDate(data.validEndAt);
            String date = start + "  -  " + end;
            mDate.setText(date);

            // The label order gives used precedence over expired; canUse false then overrides both
            // with the cannot-use label.
            boolean isCouponValid = true;
            if (data.isUsed()) {
                mBtnToUse.setText(R.string.has_used);
                isCouponValid = false;
            } else if (!data.isOverTimeLimit()) {
                mBtnToUse.setText(R.string.to_use);
            } else {
                mBtnToUse.setText(R.string.over_time_limit);
                isCouponValid = false;
            }
            if (!data.canUse) {
                setCannotUseStyle(data);
                isCouponValid = false;
            }
            // These enabled flags are set on every bind so that a rebound view does not keep the
            // state of an earlier ticket.
            mBtnToUse.setEnabled(isCouponValid);
            mValue.setEnabled(isCouponValid);
            mCondition.setEnabled(isCouponValid);
            mValueLayout.setEnabled(isCouponValid);

            if (isCouponValid) {
                /**
                 * 有效优惠券点击事件
                 */
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTicketData != null) {

                            HashMap<String, String> params = new HashMap<>();
                            // Records a click event carrying the ticket id before the page is
                            // opened.
                            params.put("ticket_id", String.valueOf(mTicketData.id));
                            Tracker.trackEvent(getContext(), "click_use_btn",
                                    "click", ResourceUtil.getString(R.string.evt_click_name),
                                    params, "coupon");

                            // Opens a web page whose query is built from the ticket's kdtId, id
                            // and couponGroupId.
                            SimpleWebViewActivity_.intentBuilder(getContext())
                                    .url(String.format("https://mall.example/v3/user/coupons/good/page?kdtId=%s&couponId=%s&couponGroupId=%s",
                                            mTicketData.kdtId, mTicketData.id, mTicketData.couponGroupId)).start();
                        }
                    }
                });
            } else {
                // Clears any listener left from an earlier bind, so an unusable ticket cannot be
                // tapped.
                this.setOnClickListener(null);
            }
        }
    }

    /**
     * 店铺已歇业时的不可用样式
     */
    private void setCannotUseStyle(DiscountTicket data) {
        // Falls back to the default shop text when the name is empty, then appends a closed-shop
        // suffix.
        String shopNameTxt = ResourceUtil.formatString(R.string.title_shop, data.shopName);
        if (TextUtils.isEmpty(data.shopName)) {
            shopNameTxt = ResourceUtil.getString(R.string.default_shop);
        }
        shopNameTxt += "  已歇业";
        mBtnToUse.setText(R.string.cant_used);
        mShopName.setText(shopNameTxt);
        mBtnToUse.setEnabled(false);
    }

    public void onClickIcArrow() {
        if (mTicketData != null) {
            // One line means the collapsed state: it expands to the shop name plus the description
            // on a second line and turns the arrow by 180°.
            if (mShopName.getLineCount() == 1) {
                StringBuilder shopNameTxt = new StringBuilder();
                shopNameTxt.append(ResourceUtil.formatString(R.string.title_shop, mTicketData.shopName)).append("\n");
                if (StringUtil.isEmpty(mTicketData.descprittion)) {
                    shopNameTxt.append("");
                } else {
                    shopNameTxt.append(mTicketData.descprittion);
                }
                mShopName.setText(shopNameTxt.toString());
                mIcArrow.setRotation(180);
            } else {
                // Collapsing rebuilds the shop text as in bindData, and reapplies the closed-shop
                // style so the suffix is not lost.
                if (StringUtil.isNotEmpty(mTicketData.shopName)) {
                    mShopName.setText(ResourceUtil.formatString(R.string.title_shop, mTicketData.shopName));
                } else {
                    mShopName.setText(R.string.default_shop);
                }
                if (!mTicketData.canUse) {
                    setCannotUseStyle(mTicketData);
                }
                mIcArrow.setRotation(0);
            }
        }
    }

    /**
     * 单位大小少一号
     */
    public SpannableStringBuilder getFormatText(String text, int i) {
        // The span covers index i to the end, so the first i characters keep their normal size; an
        // i greater than the text length throws.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new RelativeSizeSpan(2.3f), i, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * 格式化优惠价
     */
    public SpannableStringBuilder getDiscountFormatText(String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Every character but the last is scaled by 2.3 and the last by 1.9; an empty text gives
        // an end index of -1 and throws.
        ssb.setSpan(new RelativeSizeSpan(2.3f), 0, text.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new RelativeSizeSpan(1.9f), text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }
}
