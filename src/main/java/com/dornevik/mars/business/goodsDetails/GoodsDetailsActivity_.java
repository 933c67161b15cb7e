package com.dornevik.mars.business.goodsDetails;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.banner.Banner;
import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.view.GoodsDetailSkuView;
import com.dornevik.mars.business.goodsDetails.widget.GoodsDetailsScrollView;
import com.dornevik.mars.medium.view.SmartNotificationView;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsDetailsActivity_ extends GoodsDetailsActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this activity's notifier while init_ and super.onCreate run, so listeners
        // registered then attach to it. The previous one is restored afterwards, so an enclosing
        // notifier is not lost.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after super.onCreate, so the extras are already read. The overridden
        // setContentView then binds every view field and calls init().
        this.setContentView(R.layout.ac_goods_details);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current. That is onViewChangedNotifier_ only
        // because onCreate swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are copied into fields before super.onCreate, so the base class can use them
        // during creation.
        this.isWebViewEnabled();
    }

    /**
     * Every setContentView overload notifies. A second call rebinds all view fields and runs
     * init() again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * A missing id leaves its field null, and a view of another type throws ClassCastException.
     * R.id.header_container is bound to headerContainer2.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.banner = (Banner)hasViews.internalFindViewById(R.id.banner);
        this.bannerNum = (TextView)hasViews.internalFindViewById(R.id.banner_num);
        this.headerContainer2 = (LinearLayout)hasViews.internalFindViewById(R.id.header_container);
        this.detailContainer = (LinearLayout)hasViews.internalFindViewById(R.id.detail_container);
        this.rlHeader = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_header);
        this.rlHeaderTwo = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_header_two);
        this.llYzGuarantee = (LinearLayout)hasViews.internalFindViewById(R.id.ll_yz_guarantee);
        this.llAddress = (RelativeLayout)hasViews.internalFindViewById(R.id.ll_address);
        this.llOne = (LinearLayout)hasViews.internalFindViewById(R.id.ll_one);
        this.ivCover = (ImageView)hasViews.internalFindViewById(R.id.iv_cover);
        this.ivGoCart = (ImageView)hasViews.internalFindViewById(R.id.iv_go_cart);
        this.ivSetting = (ImageView)hasViews.internalFindViewById(R.id.iv_setting);
        this.ivBackTwo = (ImageView)hasViews.internalFindViewById(R.id.iv_back_two);
        this.ivGoCartTwo = (ImageView)hasViews.internalFindViewById(R.id.iv_go_cart_two);
        this.ivSettingTwo = (ImageView)hasViews.internalFindViewById(R.id.iv_setting_two);
        this.indicator = (MagicIndicator)hasViews.internalFindViewById(R.id.indicator);
        this.scrollView = (GoodsDetailsScrollView)hasViews.internalFindViewById(R.id.scrollView);
        this.headerParent = (FrameLayout)hasViews.internalFindViewById(R.id.headerParent);
        this.recyclerView = (RecyclerView)hasViews.internalFindViewById(R.id.recyclerView);
        this.goodsDetailSku = (GoodsDetailSkuView)hasViews.internalFindViewById(R.id.goods_detail_sku);
        this.ivTop = (ImageView)hasViews.internalFindViewById(R.id.iv_top);
        this.tvShop = (TextView)hasViews.internalFindViewById(R.id.tv_shop);
        this.tvIm = (TextView)hasViews.internalFindViewById(R.id.tv_im);
        this.tvCollection = (TextView)hasViews.internalFindViewById(R.id.tv_collection);
        this.tvPrompt = (TextView)hasViews.internalFindViewById(R.id.tv_prompt);
        this.tvPromptTime = (TextView)hasViews.internalFindViewById(R.id.tv_prompt_time);
        this.contentContainer = (FrameLayout)hasViews.internalFindViewById(R.id.content_container);
        this.fragContainer = (FrameLayout)hasViews.internalFindViewById(R.id.frag_container);
        this.llToBuy = (LinearLayout)hasViews.internalFindViewById(R.id.ll_to_buy);
        this.llTuanBuy = (LinearLayout)hasViews.internalFindViewById(R.id.ll_tuan_buy);
        this.tvSalePrice = (TextView)hasViews.internalFindViewById(R.id.tv_salePrice);
        this.tvStrikePrice = (TextView)hasViews.internalFindViewById(R.id.tv_strikePrice);
        this.indicatorBadge = (SmartNotificationView)hasViews.internalFindViewById(R.id.indicator_badge);
        this.indicatorBadgeTwo = (SmartNotificationView)hasViews.internalFindViewById(R.id.indicator_badge_two);
        this.ivIndicatorDot = (ImageView)hasViews.internalFindViewById(R.id.indicator_dot);
        this.ivIndicatorDotTwo = (ImageView)hasViews.internalFindViewById(R.id.indicator_dot_two);
        this.llBottom = (LinearLayout)hasViews.internalFindViewById(R.id.ll_bottom);
        this.llNoBuy = (LinearLayout)hasViews.internalFindViewById(R.id.ll_no_buy);
        this.tvNoBuy = (TextView)hasViews.internalFindViewById(R.id.tv_no_buy);
        this.tvAddress = (TextView)hasViews.internalFindViewById(R.id.tv_address);
        this.ivFull = (ImageView)hasViews.internalFindViewById(R.id.iv_full);
        this.tvCart = (TextView)hasViews.internalFindViewById(R.id.tv_cart);
        this.tvBuy = (TextView)hasViews.internalFindViewById(R.id.tv_buy);
        this.llService = (RelativeLayout)hasViews.internalFindViewById(R.id.ll_service);
        this.tvServiceDes = (TextView)hasViews.internalFindViewById(R.id.tv_service_des);
        this.llMore = (LinearLayout)hasViews.internalFindViewById(R.id.ll_more);
        // Called last so init() sees every field bound.
        this.init();
    }

    /**
     * A field is overwritten only when its key is present. With null extras, or a missing key, the
     * earlier value stays.
     */
    private void isWebViewEnabled() {
        Bundle extras_ = this.getIntent().getExtras();
        if(extras_ != null) {
            if(extras_.containsKey("disableRefresh")) {
                this.disableRefresh = extras_.getBoolean("disableRefresh");
            }

            if(extras_.containsKey("url")) {
                this.url = extras_.getString("url");
            }

            if(extras_.containsKey("title")) {
                this.title = extras_.getString("title");
            }

            if(extras_.containsKey("refer")) {
                this.refer = extras_.getString("refer");
            }

            if(extras_.containsKey("openBy")) {
                this.openBy = extras_.getString("openBy");
            }

            if(extras_.containsKey("bannerId")) {
                this.bannerId = extras_.getString("bannerId");
            }

            // IntentBuilder has no setter for alias, so it arrives only through extras put in some
            // other way.
            if(extras_.containsKey("alias")) {
                this.alias = extras_.getString("alias");
            }
        }

    }

    /**
     * Only the extras are re-read from the new intent, and views are not rebound. Keys absent from
     * the new intent keep their old values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.isWebViewEnabled();
    }

    /**
     * Fluent builder whose setters write the same extra keys that isWebViewEnabled reads.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, GoodsDetailsActivity_.class);
        }

        /**
         * The result goes to the first target set: support fragment, then framework fragment, then
         * an Activity context. A plain Context cannot receive a result, so it is started normally
         * and requestCode is ignored.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if(this.supportFragment != null) {
                // This overload takes no options, so lastOptions is not passed here.
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if(this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if(this.context instanceof Activity) {
                Activity activity = (Activity)this.context;
                ActivityCompat.startActivityForResult(activity, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            return new PostActivityStarter(this.context);
        }

        public IntentBuilder disableRefresh(boolean disableRefresh) {
            return super.extra("disableRefresh", disableRefresh);
        }

        public IntentBuilder url(String url) {
            return super.extra("url", url);
        }

        public IntentBuilder title(String title) {
            return super.extra("title", title);
        }

        public IntentBuilder refer(String refer) {
            return super.extra("refer", refer);
        }

        public IntentBuilder openBy(String openBy) {
            return super.extra("openBy", openBy);
        }

        public IntentBuilder bannerId(String bannerId) {
            return super.extra("bannerId", bannerId);
        }
    }
}
