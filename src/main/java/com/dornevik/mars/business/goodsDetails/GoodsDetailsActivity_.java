/*
 * Opens the goods-details screen on top of GoodsDetailsActivity. Launch extras are copied into
 * inherited fields before the base onCreate runs. Every setContentView call then triggers
 * onViewChanged, which looks up the layout's views into inherited fields and calls init(). The
 * per-instance OnViewChangedNotifier links the two: init_ registers this activity on it while it
 * is installed as the current notifier, and each setContentView overload fires it. IntentBuilder
 * is the launching side and stores extras under keys that the extras reader looks up.
 */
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
    /**
     * One notifier per instance. It holds the listener registered in init_ (this activity) and is
     * fired after each content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current so the registration in init_ lands on it. The
        // previous notifier is restored after super.onCreate, so other objects created later do
        // not register here. Extras are read before super.onCreate, so the base class already sees
        // those fields.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Calling setContentView here fires the notifier, which binds the view fields and calls
        // init(). Code in the base onCreate cannot rely on those fields unless it sets content
        // itself.
        this.setContentView(R.layout.ac_goods_details);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is the lookup onViewChanged uses. It searches the activity's current content, so an
        // id absent from the layout yields null.
        return this.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just made this
        // instance's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.isWebViewEnabled();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload calls the framework first so the new views exist, then notifies.
        // onViewChanged therefore rebinds every field and runs init() again on every
        // setContentView call, not once per activity.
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

    /**
     * Returns a builder whose setters store extras on an intent aimed at this class. Each setter
     * returns the same builder, so calls can be chained before launching.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * A missing id leaves its field null, and a view of another type throws ClassCastException.
     * R.id.header_container is bound to topContainer.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.bannerView = (Banner)hasViews.internalFindViewById(R.id.banner);
        this.pageIndexView = (TextView)hasViews.internalFindViewById(R.id.banner_num);
        this.topContainer = (LinearLayout)hasViews.internalFindViewById(R.id.header_container);
        this.bottomContainer = (LinearLayout)hasViews.internalFindViewById(R.id.detail_container);
        this.titleBarTop = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_header);
        this.titleBarScrolled = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_header_two);
        this.guaranteeButton = (LinearLayout)hasViews.internalFindViewById(R.id.ll_yz_guarantee);
        this.promoBar = (RelativeLayout)hasViews.internalFindViewById(R.id.ll_address);
        this.titleLayout = (LinearLayout)hasViews.internalFindViewById(R.id.ll_one);
        this.backIcon = (ImageView)hasViews.internalFindViewById(R.id.iv_cover);
        this.cartIcon = (ImageView)hasViews.internalFindViewById(R.id.iv_go_cart);
        this.settingIcon = (ImageView)hasViews.internalFindViewById(R.id.iv_setting);
        this.backIconCompact = (ImageView)hasViews.internalFindViewById(R.id.iv_back_two);
        this.cartIconCompact = (ImageView)hasViews.internalFindViewById(R.id.iv_go_cart_two);
        this.settingIconCompact = (ImageView)hasViews.internalFindViewById(R.id.iv_setting_two);
        this.tabIndicator = (MagicIndicator)hasViews.internalFindViewById(R.id.indicator);
        this.scrollView = (GoodsDetailsScrollView)hasViews.internalFindViewById(R.id.scrollView);
        this.headerFrame = (FrameLayout)hasViews.internalFindViewById(R.id.headerParent);
        this.recommendList = (RecyclerView)hasViews.internalFindViewById(R.id.recyclerView);
        this.skuView = (GoodsDetailSkuView)hasViews.internalFindViewById(R.id.goods_detail_sku);
        this.backToTopButton = (ImageView)hasViews.internalFindViewById(R.id.iv_top);
        this.shopButton = (TextView)hasViews.internalFindViewById(R.id.tv_shop);
        this.imButton = (TextView)hasViews.internalFindViewById(R.id.tv_im);
        this.collectionButton = (TextView)hasViews.internalFindViewById(R.id.tv_collection);
        this.statusView = (TextView)hasViews.internalFindViewById(R.id.tv_prompt);
        this.presaleHint = (TextView)hasViews.internalFindViewById(R.id.tv_prompt_time);
        this.contentFrame = (FrameLayout)hasViews.internalFindViewById(R.id.content_container);
        this.loadingFrame = (FrameLayout)hasViews.internalFindViewById(R.id.frag_container);
        this.cartButtonText = (LinearLayout)hasViews.internalFindViewById(R.id.ll_to_buy);
        this.buyButtonText = (LinearLayout)hasViews.internalFindViewById(R.id.ll_tuan_buy);
        this.salePriceView = (TextView)hasViews.internalFindViewById(R.id.tv_salePrice);
        this.originalPriceView = (TextView)hasViews.internalFindViewById(R.id.tv_strikePrice);
        this.cartBadge = (SmartNotificationView)hasViews.internalFindViewById(R.id.indicator_badge);
        this.cartBadgeCompact = (SmartNotificationView)hasViews.internalFindViewById(R.id.indicator_badge_two);
        this.unreadDot = (ImageView)hasViews.internalFindViewById(R.id.indicator_dot);
        this.unreadDotCompact = (ImageView)hasViews.internalFindViewById(R.id.indicator_dot_two);
        this.actionBarLayout = (LinearLayout)hasViews.internalFindViewById(R.id.ll_bottom);
        this.noBuyLayout = (LinearLayout)hasViews.internalFindViewById(R.id.ll_no_buy);
        this.buyText = (TextView)hasViews.internalFindViewById(R.id.tv_no_buy);
        this.addressView = (TextView)hasViews.internalFindViewById(R.id.tv_address);
        this.tuanTag = (ImageView)hasViews.internalFindViewById(R.id.iv_full);
        this.addCartText = (TextView)hasViews.internalFindViewById(R.id.tv_cart);
        this.buyNowText = (TextView)hasViews.internalFindViewById(R.id.tv_buy);
        this.guaranteeLayout = (RelativeLayout)hasViews.internalFindViewById(R.id.ll_service);
        this.guaranteeText = (TextView)hasViews.internalFindViewById(R.id.tv_service_des);
        this.recommendLayout = (LinearLayout)hasViews.internalFindViewById(R.id.ll_more);
        // init() runs only after every lookup above has been assigned, so it may use any of these
        // fields.
        this.init();
    }

    /**
     * Copies launch extras into inherited fields. A key that is absent leaves its field unchanged
     * rather than reset, and a null extras bundle changes nothing.
     */
    private void isWebViewEnabled() {
        Bundle extras_ = this.getIntent().getExtras();
        if(extras_ != null) {
            if(extras_.containsKey("disableRefresh")) {
                this.disableSwipeRefresh = extras_.getBoolean("disableRefresh");
            }

            if(extras_.containsKey("url")) {
                this.pageUrl = extras_.getString("url");
            }

            if(extras_.containsKey("title")) {
                this.shareTrackInfo = extras_.getString("title");
            }

            if(extras_.containsKey("refer")) {
                this.pageTitle = extras_.getString("refer");
            }

            if(extras_.containsKey("openBy")) {
                this.pageImageUrl = extras_.getString("openBy");
            }

            if(extras_.containsKey("bannerId")) {
                this.bannerId = extras_.getString("bannerId");
            }

            if(extras_.containsKey("alias")) {
                this.alias = extras_.getString("alias");
            }
        }

    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so a new intent updates the fields. Because absent keys are skipped,
        // values from the earlier intent survive for any key the new one lacks.
        super.setIntent(newIntent);
        this.isWebViewEnabled();
    }

    /**
     * Builder for launch intents. Its two fragment fields decide which component starts the
     * activity for a result.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, GoodsDetailsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order is: a support fragment first (called without the options bundle),
            // then a framework fragment, then an Activity context via ActivityCompat. Any other
            // context, such as an application context, gets a plain startActivity, so no result
            // comes back and requestCode is ignored.
            if(this.supportFragment != null) {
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

        /**
         * Each setter stores one extra under the key string that isWebViewEnabled reads; the
         * strings in both places must match.
         */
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
