/*
 * Shows one shop row: name, goods count, avatar, up to three goods covers and a collect button.
 * bindData fills the views from a Shop. refreshCollectedViews sets the button from the shop's
 * collected state; when the shop is not yet collected, a tap asks the server to collect it, writes
 * the result into the Shop object and redraws the button. An owner-supplied SubViewClickListener
 * hears cover taps and collect taps. The view fields are filled after inflation, so bindData must
 * not run before that.
 */
package com.dornevik.mars.business.user.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.user.remote.ToastSubscriber;
import com.dornevik.mars.business.user.remote.UserActionService;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.activity.BaseActivity;
import com.dornevik.mars.medium.base.adapter.BindableView;
import com.dornevik.mars.medium.base.entity.Goods;
import com.dornevik.mars.medium.base.entity.Shop;
import com.dornevik.mars.medium.event.ShopCollectionChangedEvent;
import com.dornevik.mars.medium.goods.GoodsCoverView;
import com.dornevik.mars.medium.goods.GoodsCoverView_;
import com.dornevik.mars.medium.remote.IntegerResponse;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.List;

public class ShopItemView extends RelativeLayout implements BindableView<Shop>{

    /**
     * The five view fields are assigned from the inflated layout by ShopItemView_.onViewChanged
     * and are null until then.
     */
    TextView mTitle;

    TextView mGoodsCount;

    ImageView mShopAvatar;

    LinearLayout mGoodsContainer;

    TextView mBtnCollect;

    /**
     * Optional; every click checks it for null, so leaving it unset only skips the notification.
     */
    private SubViewClickListener mSubViewClickListener;

    public ShopItemView(Context context) {
        super(context);
    }

    public ShopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(final Shop shop) {
         // A null shop hides the whole row instead of clearing the fields.
         if(shop != null){
             setVisibility(VISIBLE);

             mTitle.setText(shop.getShopName());
             mGoodsCount.setText(ResourceUtil.formatString(R.string.msg_goods_count, shop.goodsCount));
             ImageLoaderUtils.loadImage(shop.getCover(), mShopAvatar);

             List<Goods> goodsList = shop.goodsList;
             // Only a shop with at least one goods item gets the cover row and the collect button.
             // Otherwise both are hidden and the count text is overwritten with a fixed literal.
             if(goodsList != null && goodsList.size()> 0){
                 // Cleared first because the same view may be bound again, and covers from the
                 // earlier bind would otherwise pile up.
                 mGoodsContainer.removeAllViews();
                 mBtnCollect.setVisibility(VISIBLE);
                 mGoodsContainer.setVisibility(VISIBLE);

                 // A blank drawable shown only between children, through SHOW_DIVIDER_MIDDLE, acts
                 // as spacing between the covers.
                 mGoodsContainer.setDividerDrawable(ResourceUtil.getDrawable(R.drawable.drawable_blank));
                 mGoodsContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

                 // Takes two 20dp and two 5dp margins off the screen width and splits the rest
                 // three ways. For example, on a 1080px screen where dpToPx(20) is 60 and
                 // dpToPx(5) is 15, the width is (1080 - 120 - 30) / 3 = 310px; integer division
                 // drops any remainder.
                 int itemWidth = (ResourceUtil.getScreenWidth() - ResourceUtil.dpToPx(20) * 2 - ResourceUtil.dpToPx(5) * 2) / 3;

                 // Stops at three covers even when the list is longer, matching the three-way
                 // width split above.
                 for(int i = 0; i < goodsList.size() && i < 3; i++){
                     final Goods goods = goodsList.get(i);
                     GoodsCoverView goodsCoverView_ = GoodsCoverView_.create(getContext());
                     // Each cover gets its own listener that captures its goods item, so the owner
                     // learns which cover was tapped.
                     goodsCoverView_.setImageSize(itemWidth).setCoverUrlWithStatus(goods.getPicUrl(), goods.soldStatus).setOnClickListener(new OnClickListener() {
                         @Override
                         public void onClick(View view) {
                             if(mSubViewClickListener != null){
                                 mSubViewClickListener.onGoodsItemClicked(goods);
                             }
                         }
                     });
                     mGoodsContainer.addView(goodsCoverView_);
                 }

                 refreshCollectedViews(shop);
             }  else {
                 mBtnCollect.setVisibility(GONE);
                 mGoodsCount.setText("\u5546\u5e97\u5df2\u6b47\u4e1a");
                 mGoodsContainer.setVisibility(GONE);
             }
         } else {
             setVisibility(GONE);
         }
    }

    /**
     * A collected shop shows a disabled button and needs no click handler. Otherwise the button is
     * enabled, and a tap either starts collection or opens login.
     */
    private void refreshCollectedViews(final Shop shop){
        if(shop.isCollected()){
            mBtnCollect.setText(R.string.has_collected);
            mBtnCollect.setEnabled(false);
        } else  {
            mBtnCollect.setText(R.string.to_collect);
            mBtnCollect.setEnabled(true);
            mBtnCollect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The owner is notified before the login check, so it hears every tap, whether
                    // or not the user is logged in.
                    if(mSubViewClickListener != null){
                        mSubViewClickListener.onCollectBtnClicked();
                    }
                    if(UserManager.isLoggedIn()) {
                        ServiceFactory.create(UserActionService.class).collectShop(shop.kdtId)
                                .compose(new RemoteTransformer(getContext()))
                                .doOnRequest(new rx.functions.Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        if(getContext() instanceof BaseActivity){
                                            ((BaseActivity) getContext()).showLoading();
                                        }
                                    }
                                })
                                .doOnCompleted(new rx.functions.Action0() {
                                    @Override
                                    public void call() {
                                        if(getContext() instanceof BaseActivity){
                                            ((BaseActivity) getContext()).hideLoading();
                                        }
                                    }
                                })
                                .doOnError(new rx.functions.Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        if(getContext() instanceof BaseActivity){
                                            ((BaseActivity) getContext()).hideLoading();
                                        }
                                    }
                                })
                                .subscribe(new ToastSubscriber<IntegerResponse>(getContext()) {
                                    @Override
                                    public void onNext(IntegerResponse integerResponse) {
                                        // A null response, or a value of zero or less, counts as
                                        // not collected and leaves the button enabled; a positive
                                        // value marks the shop collected, and the refresh below
                                        // disables the button.
                                        if(integerResponse != null && integerResponse.response > 0){
                                            shop.isCollected = 1;
                                        } else {
                                            shop.isCollected = 0;
                                        }

                                        refreshCollectedViews(shop);
                                        EventBusUtils.post(new ShopCollectionChangedEvent());
                                    }
                                });
                    } else {
                        // Without a login, the tap opens the login screen and sends no request.
                        ToLoginActivity_.builder(getContext()).start();
                    }
                }
            });
        }
    }



    /**
     * Any later bindData for a shop with goods makes the button visible again, so to keep it
     * hidden this must be called after binding.
     */
    public void setCollectionBtnVisible(boolean visible){
        mBtnCollect.setVisibility(visible? VISIBLE : GONE);

    }

    public void setSubViewClickListener(SubViewClickListener mSubViewClickListener) {
        this.mSubViewClickListener = mSubViewClickListener;
    }

    public interface SubViewClickListener{
        void onGoodsItemClicked(Goods goods);
        void onCollectBtnClicked();
    }
}
