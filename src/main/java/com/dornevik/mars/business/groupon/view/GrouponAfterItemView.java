/*
 * Row for an upcoming groupon item that has a remind button. bindGoods fills in the cover,
 * purchase limit, tagged title and prices, resets isRemind from the item, and wires the taps: the
 * cover and content area open the goods page, and the button calls toggleRemind. For a logged-out
 * user, toggleRemind opens the login screen. Otherwise it logs a tracking event and sends a set or
 * cancel request, and only a reply with a non-null body flips isRemind, updates goods.isRemind,
 * relabels the button and shows a toast.
 */
package com.dornevik.mars.business.groupon.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.goodsDetails.GoodsDetailsActivity;
import com.dornevik.mars.business.groupon.entity.GrouponGoods;
import com.dornevik.mars.business.groupon.remote.GrouponService;
import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.business.helper.UrlUtils;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.adapter.BindableView;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.DateUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.squareup.picasso.Picasso;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.response.SingleResponse;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GrouponAfterItemView extends FrameLayout implements BindableView {

    ImageView coverView;

    TagTextView titleView;

    TextView stockView;

    TextView priceView;

    TextView originalPriceView;

    TextView remindButton;

    FrameLayout bgLayout;

    LinearLayout contentLayout;

    /**
     * Fallback banner_id, used when the item has no bannerId of its own.
     */
    private String bannerId;

    @Override
    public void bindData(Object data) {
        bindGoods((GrouponGoods) data);
    }

    /**
     * Per-row remind state. It is reset from goods.isRemind on each bind and flipped after each
     * successful server reply.
     */
    private boolean isRemind;


    public GrouponAfterItemView(@NonNull Context context) {
        super(context);
    }

    public void bindGoods(final GrouponGoods goods) {
        if (goods == null) return;
        isRemind = goods.isRemind;
        Picasso
                .get()
                .load(goods.picUrl)
                .resize(ResourceUtil.dpToPx(200.0), ResourceUtil.dpToPx(200.0))
                .into(coverView);

        // Purchase limit text built from stockNum; for example, 2 gives 限购2件.
        stockView.setText(String.format("限购%s件", goods.stockNum));
        List<String> tags = new ArrayList<>();
        // The discount tag needs a discount below 6 and the editor_recommend collection. Every
        // other case tags the title with 超值团 instead, so the title always carries exactly one tag.
        String discount = PriceFormatter.calculateDiscount(goods.salePrice, goods.originalPrice);
        if (!discount.isEmpty() && Double.parseDouble(discount) < 6 && goods.collectionName.equals("editor_recommend")) {
            tags.add(String.format("%s折", discount));
            titleView.setTaggedText(goods.title, tags);
        } else {
            tags.add("超值团");
            titleView.setTaggedText(goods.title, tags);
        }
        priceView.setText(CommonUtils.buildLeadingSmallSpan(PriceFormatter.formatFenPriceSimple(goods.salePrice),
                0.7f));
        // Equal cent prices hide the original price; otherwise it is shown struck through.
        if (goods.salePriceCents == goods.originalPriceCents) {
            originalPriceView.setVisibility(GONE);
        } else {
            originalPriceView.setVisibility(VISIBLE);
            originalPriceView.setText(PriceFormatter.formatFenPriceSimple(goods.originalPriceCents));
            originalPriceView.getPaint().setStrikeThruText(true);
        }
        // Both flags are equal right after the reset above, so the label follows the item's stored
        // state.
        if (goods.isRemind || isRemind) {
            remindButton.setText("取消提醒");
        } else {
            remindButton.setText("提醒我");
        }

        // The listener captures this bind's goods, so a tap acts on the item most recently bound
        // to the row.
        remindButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleRemind(goods);
                    }
                }
        );

        // The item's bannerId wins; the row's bannerId is used only when the item's is null or
        // empty.
        coverView.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoodsDetailsActivity.openGoodsPage(
                                getContext(),
                                UrlUtils.appendParamIfAbsent(goods.url, "banner_id",
                                        TextUtils.isEmpty(goods.bannerId) ? GrouponAfterItemView.this.bannerId : goods.bannerId)
                        );
                    }
                }
        );

        contentLayout.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoodsDetailsActivity.openGoodsPage(
                                getContext(),
                                UrlUtils.appendParamIfAbsent(goods.url, "banner_id",
                                        TextUtils.isEmpty(goods.bannerId) ? GrouponAfterItemView.this.bannerId : goods.bannerId)
                        );
                    }
                }
        );
    }

    /**
     * Picks the request from two inputs. isRemind chooses the tracking event and the status (1 to
     * cancel, 0 to set), and remindId chooses the route. With remindId above 0, both set and
     * cancel go through syncOptions. Without one, a set still uses syncOptions while a cancel
     * calls syncCancel.
     */
    private void toggleRemind(final GrouponGoods goods) {
        if (UserManager.isLoggedIn()) {
            // A new service proxy is created on every tap.
            GrouponService service = ServiceFactory.create(GrouponService.class);
            // Tracking parameters: goods_id always, origin_banner_id only when it is present.
            HashMap<String, String> map = new HashMap<>();
            map.put("goods_id", String.valueOf(goods.goodsId));
            if (!TextUtils.isEmpty(goods.originBannerId)) {
                map.put("origin_banner_id", goods.originBannerId);
            }

            // Starts at 1 for a cancel and drops to 0 when a new reminder is being set.
            int status = 1;
            if (isRemind) {
                // Tracking is logged before the request is sent, so the tap is recorded even if
                // the request later fails.
                Tracker.trackEvent(
                        getContext(),
                        "cancel_notice",
                        "click",
                        map,
                        "tuan"
                );
            } else {
                Tracker.trackEvent(
                        getContext(),
                        "button_on_notice",
                        "click",
                        map,
                        "tuan"
                );
                status = 0;
            }
            // For example, remindId 0 with isRemind false sends status 0 through syncOptions,
            // while remindId 0 with isRemind true falls through to syncCancel.
            if (goods.remindId > 0) {
                // Sends the start time formatted by DateUtils, the editor_recommend collection,
                // the chosen status and type 1.
                service.syncOptions(
                        goods.activityId,
                        goods.goodsId,
                        DateUtils.formatDateTime(goods.actBeginTimeStamp),
                        "editor_recommend",
                        status,
                        1
                ).compose(new ResponseTransformer<SingleResponse<Integer>>(getContext()))
                        .subscribe(new BaseErrorObserver<SingleResponse<Integer>>(getContext()) {
                            @Override
                            public void onNext(SingleResponse<Integer> singleResponse) {
                                handleResponse(singleResponse);
                            }

                            public void handleResponse(SingleResponse<Integer> singleResponse) {
                                // A null reply or a null body leaves both the state and the label
                                // unchanged, so a change that did not go through is never shown as
                                // done.
                                if (singleResponse == null) return;
                                if (singleResponse.response == null) return;
                                // goods.isRemind is updated too, so a later bind of the same item
                                // restores the new state rather than the old one.
                                isRemind = !isRemind;
                                goods.isRemind = isRemind;
                                if (isRemind) {
                                    remindButton.setText("取消提醒");
                                    ToastUtil.showToast("预约成功");
                                } else {
                                    remindButton.setText("提醒我");
                                    ToastUtil.showToast("取消预约成功");
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                // This handler only prints the stack trace, and the button keeps
                                // its old label.
                                e.printStackTrace();
                            }
                        });
            } else if (status == 0){
                service.syncOptions(
                        goods.activityId,
                        goods.goodsId,
                        DateUtils.formatDateTime(goods.actBeginTimeStamp),
                        "editor_recommend",
                        status,
                        1
                ).compose(new ResponseTransformer<SingleResponse<Integer>>(getContext()))
                        .subscribe(new BaseErrorObserver<SingleResponse<Integer>>(getContext()) {
                            @Override
                            public void onNext(SingleResponse<Integer> singleResponse) {
                                handleResponse(singleResponse);
                            }

                            public void handleResponse(SingleResponse<Integer> singleResponse) {
                                if (singleResponse == null) return;
                                if (singleResponse.response == null) return;
                                isRemind = !isRemind;
                                goods.isRemind = isRemind;
                                if (isRemind) {
                                    remindButton.setText("取消提醒");
                                    ToastUtil.showToast("预约成功");
                                } else {
                                    remindButton.setText("提醒我");
                                    ToastUtil.showToast("取消预约成功");
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                e.printStackTrace();
                            }
                        });
            } else {
                // Cancel without a remindId: sends goods.activityId as the id, with status 1.
                service.syncCancel(
                        goods.activityId,
                        1
                ).compose(new ResponseTransformer<SingleResponse<Boolean>>(getContext()))
                        .subscribe(new BaseErrorObserver<SingleResponse<Boolean>>(getContext()) {
                            @Override
                            public void onNext(SingleResponse<Boolean> singleResponse) {
                                handleResponse(singleResponse);
                            }

                            public void handleResponse(SingleResponse<Boolean> singleResponse) {
                                if (singleResponse == null) return;
                                if (singleResponse.response == null) return;
                                // This path is taken only when isRemind was true, so after the
                                // flip the label is always the set-reminder text.
                                isRemind = !isRemind;
                                goods.isRemind = isRemind;
                                remindButton.setText("提醒我");
                                ToastUtil.showToast("取消预约成功");
                            }

                            @Override
                            public void onError(ApiException e) {
                                e.printStackTrace();
                            }
                        });
            }
        } else {
            // A logged-out user is sent to login; no request is sent and no state changes.
            ToLoginActivity_.builder(getContext()).start();
        }
    }

    /**
     * Shows the background layer when isVisibility is true and bgLayout is set, and hides it
     * otherwise.
     */
    public void setBgVisibility(boolean isVisibility) {
        if (bgLayout != null && isVisibility) {
            bgLayout.setVisibility(View.VISIBLE);
        } else {
            bgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * State 0 uses the top-round drawable, state 1 the bottom-round one, and any other value a
     * plain white background.
     */
    public void setBg(int state) {
        if (state == 0) {
            contentLayout.setBackground(ResourceUtil.getDrawable(R.drawable.bg_top_round));
        } else if (state == 1) {
            contentLayout.setBackground(ResourceUtil.getDrawable(R.drawable.bg_bottom_round));
        } else {
            contentLayout.setBackground(ResourceUtil.getDrawable(R.color.white));
        }
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

}
