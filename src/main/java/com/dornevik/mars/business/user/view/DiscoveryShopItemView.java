/*
 * Shop card with an avatar, a name, two status badges and three goods covers: one large cover and
 * two small ones, sized from the screen width. onFinishInflate sizes the covers. bindData fills
 * the card from a Shop, hides the whole card for null, and wires each cover click to the optional
 * ShopSubViewClickListener with the matching goods or null. The view fields are set by
 * DiscoveryShopItemView_ before onFinishInflate runs here, so bindData must come after inflation.
 */
package com.dornevik.mars.business.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.adapter.BindableView;
import com.dornevik.mars.medium.base.entity.Goods;
import com.dornevik.mars.medium.base.entity.Shop;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DiscoveryShopItemView extends RelativeLayout implements BindableView<Shop> {

    /**
     * Package-private so DiscoveryShopItemView_ can assign these fields from the layout.
     */
    CircleImageView mShopAvatar;
    TextView mTitle;
    TextView mTradeGuarantee;
    TextView mCertifyStatus;
    RoundedImageView mShopCover1;
    RoundedImageView mShopCover2;
    RoundedImageView mShopCover3;

    private Shop mShop;
    /**
     * Optional; the cover click handlers check it for null at click time.
     */
    private ShopSubViewClickListener mShopSubViewClickListener;

    public void setShopSubViewClickListener(ShopSubViewClickListener shopSubViewClickListener) {
        mShopSubViewClickListener = shopSubViewClickListener;
    }

    public DiscoveryShopItemView(Context context) {
        super(context);
    }

    public DiscoveryShopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoveryShopItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Usable width is the screen width minus 40 dp. For example, a 1080 px screen where
        // dpToPx(40) is 120 gives 960.
        int width = ResourceUtil.getScreenWidth() - ResourceUtil.dpToPx(40);
        RoundedImageView shopCover1 = findViewById(R.id.shop_cover1);
        RoundedImageView shopCover2 = findViewById(R.id.shop_cover2);
        RoundedImageView shopCover3 = findViewById(R.id.shop_cover3);

        // The large cover is a square two thirds of that width: 960 gives 640 x 640.
        ViewUtils.createLayoutBuilder(shopCover1)
                .width(width * 2 / 3)
                .height(width * 2 / 3)
                .apply();

        // Each small cover is a third of the width tall and 1 dp narrower than that: 960 gives a
        // height of 320 and a width of 320 minus 1 dp.
        ViewUtils.createLayoutBuilder(shopCover2)
                .width(width / 3 - ResourceUtil.dpToPx(1.0D))
                .height(width / 3)
                .apply();

        ViewUtils.createLayoutBuilder(shopCover3)
                .width(width / 3 - ResourceUtil.dpToPx(1.0D))
                .height(width / 3)
                .apply();

    }

    @Override
    public void bindData(Shop data) {
        // Stored even when null; the click handlers use the list captured from this call, not
        // mShop.
        this.mShop = data;
        final List<Goods> list;
        if (this.mShop != null) {
            this.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadImage(this.mShop.getCover(), mShopAvatar);
            mTitle.setText(data.getShopName());
            // Each badge is shown only when its shop flag is set and hidden otherwise, so a reused
            // card does not keep old badges.
            mTradeGuarantee.setVisibility((mShop.isJoinDeposit) ? VISIBLE : GONE);
            mCertifyStatus.setVisibility((mShop.isCertifySucceed()) ? VISIBLE : GONE);
            // Final so the click handlers can capture it; they always see the goods from this
            // bind.
            list = data.goodsList;
            // Cover images load only when there are at least three goods, and otherwise the
            // covers are cleared.
            if (list.size() >= 3){
                // Clearing before each load stops a reused card from showing the previous shop's
                // image until the new one arrives.
                this.mShopCover1.setImageBitmap(null);
                ImageLoaderUtils.loadImage(list.get(0).getPicUrl(), this.mShopCover1);
                this.mShopCover2.setImageBitmap(null);
                ImageLoaderUtils.loadImage(list.get(1).getPicUrl(), this.mShopCover2);
                this.mShopCover3.setImageBitmap(null);
                ImageLoaderUtils.loadImage(list.get(2).getPicUrl(), this.mShopCover3);
            } else {
                this.mShopCover1.setImageBitmap(null);
                this.mShopCover2.setImageBitmap(null);
                this.mShopCover3.setImageBitmap(null);
            }
            // Handlers are set even with fewer than three goods, and a cover with no matching
            // goods reports null. For example, with two goods the third cover reports null.
            this.mShopCover1.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The listener field is read at click time, so setting it after bindData still
                    // works.
                    if (mShopSubViewClickListener != null) {
                        final Goods goods = list.size() >= 1 ? list.get(0) : null;
                        mShopSubViewClickListener.onGoodsItemViewClicked(goods);
                    }

                }
            });
            this.mShopCover2.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mShopSubViewClickListener != null) {
                        final Goods goods = list.size() >= 2 ? list.get(1) : null;
                        mShopSubViewClickListener.onGoodsItemViewClicked(goods);
                    }

                }
            });
            this.mShopCover3.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mShopSubViewClickListener != null) {
                        final Goods goods = list.size() >= 3 ? list.get(2) : null;
                        mShopSubViewClickListener.onGoodsItemViewClicked(goods);
                    }

                }
            });
        } else {
            // A null shop only hides the card; earlier images and click handlers stay attached.
            this.setVisibility(GONE);
        }


    }

    /**
     * Receives the goods behind a tapped cover, or null when that slot has none.
     */
    public interface ShopSubViewClickListener {

        void onGoodsItemViewClicked(Goods goods);
    }
}
