/*
 * Shows one product either as a native page or inside an embedded web view, and chooses between
 * the two at start-up. init works out the page URL, alias and banner id from preset fields or the
 * launching intent. If a remote config switch asks for the web view, or the URL does not look like
 * a goods link, it loads the web fragment at once; otherwise checkGoodsStatus asks the server
 * about the alias and picks a native render (from the disk cache when present), the web fragment
 * or an empty web page. A native render always passes through showGoodsDetails, which stores
 * goodsEntity; most click handlers and event methods read that field, so they assume a product has
 * been loaded. isNativeMode, set only by setNativeMode, decides how the activity handles resume,
 * pause and back.
 */
package com.dornevik.mars.business.goodsDetails;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ms.banner.Banner;
import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.goodsDetails.adapter.BannerImageHolder;
import com.dornevik.mars.business.goodsDetails.adapter.RecommendAdapter;
import com.dornevik.mars.business.goodsDetails.address.AddressPicker;
import com.dornevik.mars.business.goodsDetails.address.AddressSelectDialog;
import com.dornevik.mars.business.goodsDetails.address.GoodsDetailsMenuPopup;
import com.dornevik.mars.business.goodsDetails.address.GuaranteeDialog;
import com.dornevik.mars.business.goodsDetails.address.SkuSelectDialog;
import com.dornevik.mars.business.goodsDetails.entity.AddCartEvent;
import com.dornevik.mars.business.goodsDetails.entity.AddressBean;
import com.dornevik.mars.business.goodsDetails.entity.AddressEvent;
import com.dornevik.mars.business.goodsDetails.entity.GoodsDetailsEntity;
import com.dornevik.mars.business.goodsDetails.entity.GoodsEvent;
import com.dornevik.mars.business.goodsDetails.entity.GoodsItemBean;
import com.dornevik.mars.business.goodsDetails.entity.GoodsShareEvent;
import com.dornevik.mars.business.goodsDetails.entity.GuaranteeInfo;
import com.dornevik.mars.business.goodsDetails.entity.SkuListItemBean;
import com.dornevik.mars.business.goodsDetails.remote.GoodsDetailCheckResponse;
import com.dornevik.mars.business.goodsDetails.remote.GoodsDetailsResponse;
import com.dornevik.mars.business.goodsDetails.remote.GoodsDetailsService;
import com.dornevik.mars.business.goodsDetails.remote.GoodsRecommendResponse;
import com.dornevik.mars.business.goodsDetails.view.GoodsDetailDeliveryView;
import com.dornevik.mars.business.goodsDetails.view.GoodsDetailDiscountView;
import com.dornevik.mars.business.goodsDetails.view.GoodsDetailHotListView;
import com.dornevik.mars.business.goodsDetails.view.GoodsDetailRulesView;
import com.dornevik.mars.business.goodsDetails.view.GoodsDetailSkuView;
import com.dornevik.mars.business.goodsDetails.view.GoodsDetailTitleView;
import com.dornevik.mars.business.goodsDetails.view.GoodsDetailsEvaluationView;
import com.dornevik.mars.business.goodsDetails.view.GoodsDetailsStoreView;
import com.dornevik.mars.business.goodsDetails.view.OldBandNewView;
import com.dornevik.mars.business.goodsDetails.widget.GoodsDetailsScrollView;
import com.dornevik.mars.business.helper.DiskCacheManager;
import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.business.message.im.config.ImManager;
import com.dornevik.mars.business.message.im.entity.ConversationTopicImMessageEntity;
import com.dornevik.mars.business.message.im.ui.PurchaseImChatActivity_;
import com.dornevik.mars.business.notification.NotificationStore;
import com.dornevik.mars.business.share.ShareItemsDialog;
import com.dornevik.mars.business.share.entity.ShareInfo;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.LoginGuard;
import com.dornevik.mars.medium.base.activity.BaseActivity;
import com.dornevik.mars.medium.base.activity.UrlActivity;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.browser.BrowserUrls;
import com.dornevik.mars.medium.browser.fragment.SimpleWebViewFragment;
import com.dornevik.mars.medium.img.ImagePagerActivity_;
import com.dornevik.mars.medium.remote.LongResponse;
import com.dornevik.mars.medium.util.AppIntentUtils;
import com.dornevik.mars.medium.util.AppPrefs;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.DateUtils;
import com.dornevik.mars.medium.util.ExtendedUrlRouter;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.view.SmartNotificationView;
import com.dornevik.mars.medium.view.recycler.GridSpacingDecoration;
import com.tencent.bugly.crashreport.CrashReport;
import com.youzan.mobile.config.ConfigManager;
import com.youzan.mobile.immersionbar.ImmersionBar;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity behind the goods detail screen; it is also the single click listener for the header and
 * footer buttons, which onClick tells apart by view id.
 */
public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Created by the first renderGoodsDetails and replaced on every AddCartEvent; showSkuDialog does
   * nothing while it is still null.
   */
  private SkuSelectDialog skuDialog;

  private AddressSelectDialog addressDialog;
  /**
   * Built only once, and only when renderGuarantees finds at least one guarantee entry, so it
   * keeps the entries from the first render.
   */
  private GuaranteeDialog serviceDialog;
  private GoodsDetailsMenuPopup sharePopup;
  private ShareItemsDialog shareDialog;

  /**
   * Disk cache of whole GoodsDetailsEntity objects keyed by alias, written after each successful
   * fetch and read by restoreFromCache.
   */
  private DiskCacheManager goodsCache;

  /**
   * Random id made once per activity instance in init and handed to the hot list, store view and
   * recommend adapter so their events share one session.
   */
  private String sessionKey;

  private RecommendAdapter recommendAdapter;

  private BaseFragment contentFragment;
  private GoodsDetailsEntity goodsEntity;
  /**
   * Four tab labels; their order matches the four scroll offsets that the GoodsEvent handler gives
   * to the scroll view.
   */
  private String[] tabTitles = new String[] { "宝贝", "评价", "详情", "推荐" };

  private BaseActivity hostActivity;

  /**
   * Latest scroll distance from the scroll listener; the GoodsEvent handler adds it to a window
   * position to get an offset inside the scroll content.
   */
  private int scrollY;
  /**
   * These two flags are only ever set to true in renderGoodsDetails and never reset, so a later
   * render keeps them.
   */
  private boolean isGroupOn;
  private boolean hasActivity;

  TextView pageIndexView;
  LinearLayout topContainer;
  LinearLayout bottomContainer;
  RelativeLayout titleBarTop;
  RelativeLayout titleBarScrolled;
  LinearLayout guaranteeButton;
  RelativeLayout promoBar;
  LinearLayout titleLayout;
  ImageView cartIcon;
  ImageView settingIconCompact;
  ImageView backIconCompact;
  ImageView settingIcon;
  ImageView backIcon;
  ImageView cartIconCompact;
  MagicIndicator tabIndicator;
  GoodsDetailsScrollView scrollView;
  FrameLayout headerFrame;
  RecyclerView recommendList;
  GoodsDetailSkuView skuView;
  Banner bannerView;
  ImageView backToTopButton;
  TextView shopButton;
  TextView imButton;
  TextView collectionButton;
  TextView buyText;
  TextView presaleHint;

  FrameLayout contentFrame;

  FrameLayout loadingFrame;

  LinearLayout cartButtonText;

  LinearLayout buyButtonText;

  TextView salePriceView;

  TextView originalPriceView;

  SmartNotificationView cartBadge;

  SmartNotificationView cartBadgeCompact;

  ImageView unreadDot;

  ImageView unreadDotCompact;

  LinearLayout actionBarLayout;

  LinearLayout noBuyLayout;

  TextView statusView;

  TextView addressView;

  ImageView tuanTag;

  TextView addCartText;

  TextView buyNowText;

  RelativeLayout guaranteeLayout;

  TextView guaranteeText;

  LinearLayout recommendLayout;

  /**
   * When true, pull-to-refresh is switched off on the web fragment at creation and again on every
   * resume.
   */
  boolean disableSwipeRefresh;

  GoodsDetailsEvaluationView evaluationView;

  /**
   * URL of the page; init may fill it from the intent, appendBannerId may append a banner_id
   * parameter, and loadEmptyPage may replace it.
   */
  String pageUrl;

  String shareTrackInfo;

  String pageTitle;

  String pageImageUrl;

  String bannerId;

  /**
   * Goods alias, either preset or taken from pageUrl by extractParam; it is the key for both the
   * status check and the disk cache.
   */
  String alias;
  /**
   * Stays null in native mode; onResume, onPause, onBackPressed and onActivityResult all check it
   * before use.
   */
  private SimpleWebViewFragment webFragment = null;
  /**
   * Set once state has been saved; after that, back calls finish instead of the default back
   * handling.
   */
  private boolean instanceSaved = false;
  private boolean isNativeMode = false;

  /**
   * Entry point for setting up the screen; the order matters because each step reads values
   * resolved by the one before.
   */
  void init() {
    hostActivity = this;

    // Drawn once per screen, so every tracking event from this page carries the same session key.
    sessionKey = CommonUtils.generateRandomId();

    Intent startIntent = getIntent();
    // A URL set before init takes precedence; the intent's data URI is used only when none was
    // set.
    if (TextUtils.isEmpty(pageUrl) && startIntent != null && startIntent.getData() != null) {
      pageUrl = startIntent.getDataString();
    }

    // extractParam returns an empty string, not null, when nothing matches.
    if (TextUtils.isEmpty(alias)) {
      alias = extractParam(pageUrl, "alias");
    }
    Log.e("alias", alias);

    if (TextUtils.isEmpty(bannerId)) {
      bannerId = extractParam(pageUrl, "banner_id");
    }

    // Opened before the status check runs, because restoreFromCache reads it as soon as the check
    // succeeds.
    goodsCache = new DiskCacheManager(this, "GOODS_DIS_LUR_CACHE");

    // Runs after bannerId is resolved so that the web fragment, if chosen below, opens a URL that
    // already carries the banner id.
    appendBannerId();

    // The remote switch forces web mode even for goods URLs; for any other URL the native check is
    // skipped.
    if (isWebViewEnabled() || !isGoodsUrl()) {
      loadWebFragment();
    } else {
      checkGoodsStatus();
    }
  }

  /**
   * Returns true only when the remote config holds the string "1"; a missing or empty value, any
   * other value, or an exception while reading all give false.
   */
  private boolean isWebViewEnabled() {
    try {
      JsonElement config = ConfigManager.Companion.getInstance()
          .getConfigValue("mars-app", "useGoodsWebView");
      if (config != null && !StringUtil.isEmpty(config.getAsString())) {
        String useWebView = config.getAsString();
        return useWebView != null && useWebView.equals("1") ? true : false;
      }
    } catch (Exception exp) {
      exp.printStackTrace();
    }
    return false;
  }

  /**
   * Switches the layout between the native page and the web loading frame; back-to-top starts
   * hidden in both modes and only the scroll listener shows it.
   */
  void setNativeMode(boolean modeChecked) {
    isNativeMode = modeChecked;
    if (isNativeMode) {
      loadingFrame.setVisibility(View.GONE);
      scrollView.setVisibility(View.VISIBLE);
      headerFrame.setVisibility(View.VISIBLE);
      backToTopButton.setVisibility(View.GONE);
      actionBarLayout.setVisibility(View.VISIBLE);
    } else {
      loadingFrame.setVisibility(View.VISIBLE);
      scrollView.setVisibility(View.GONE);
      headerFrame.setVisibility(View.GONE);
      backToTopButton.setVisibility(View.GONE);
      actionBarLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Builds the native page; needSync is false when restoreFromCache has already drawn cached data
   * and will start its own quiet fetch.
   */
  void initView(boolean needSync) {
    // This method can be reached from a network callback, so it stops if the activity is already
    // closing.
    if (isFinishing()) {
      return;
    }
    setNativeMode(true);

    // A fresh navigator is built here and each time the selected tab changes, because
    // createTabNavigator always returns a new instance.
    tabIndicator.setNavigator(createTabNavigator());

    if (needSync) {
      fetchGoodsDetails(true);
    }

    bindClickListeners();

    updateMessageBadge();

    // Both title bars are given room for the status bar, since setupStatusBar makes the status bar
    // transparent.
    ImmersionBar.setTitleBar(hostActivity, titleBarTop);
    ImmersionBar.setTitleBar(hostActivity, titleBarScrolled);

    // The visible frame's top is the status bar height, so the header height passed on excludes
    // it.
    Rect outRect = new Rect();
    getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
    scrollView.setHeaderHeight(measureHeight(headerFrame) - outRect.top);
    titleBarTop.setVisibility(View.VISIBLE);
    titleBarScrolled.setVisibility(View.GONE);

    // When scrolling moves into another section, the indicator is rebuilt and moved to that tab;
    // clicks on a tab go the other way through createTabNavigator.
    scrollView.setOnSelectedIndicateChangedListener(new GoodsDetailsScrollView.OnSelectedIndicateChangedListener() {
      @Override
      public void onSelectedIndicateChanged(int position) {
        tabIndicator.setNavigator(createTabNavigator());
        tabIndicator.onPageSelected(position);
      }
    });

    // Only the distance callback does work; the three colour fraction callbacks are left empty.
    scrollView.setOnScrollChangedColorListener(new GoodsDetailsScrollView.OnScrollChangedColorListener() {

      @Override
      public void onScrollChanged(int distance) {
        scrollY = distance;
        // Back-to-top appears only after more than one full screen height has been scrolled, for
        // example past 1920 px on a 1920 px tall screen.
        if (distance > ResourceUtil.getScreenHeight()) {
          backToTopButton.setVisibility(View.VISIBLE);
        } else {
          backToTopButton.setVisibility(View.GONE);
        }
        // The full title bar gives way to the compact one once the scroll passes 50 dp plus the
        // status bar; at 150 px for 50 dp and a 72 px status bar that happens at 222 px.
        if (distance < ResourceUtil.dpToPx(50.0) + ResourceUtil.getStatusBarHeight()) {
          titleBarTop.setVisibility(View.VISIBLE);
          titleBarScrolled.setVisibility(View.GONE);
        } else {
          titleBarTop.setVisibility(View.GONE);
          titleBarScrolled.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onHeaderColorFraction(float progress) {

      }

      @Override
      public void onTitleColorFraction(float progress) {

      }

      @Override
      public void onTabColorFraction(float progress) {

      }
    });

    // Tapping the SKU row opens the picker with buy type 0, unlike the footer buttons, which pass
    // 1 or 2.
    skuView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showSkuDialog(0);
      }
    });

    // Recommended goods are shown in two columns with 12 dp gaps, and the decoration also pads the
    // outer edges.
    recommendAdapter = new RecommendAdapter();
    recommendList.setLayoutManager(new GridLayoutManager(this, 2));
    recommendList.addItemDecoration(new GridSpacingDecoration(2, ResourceUtil.dpToPx(12.0), true));
    recommendList.setAdapter(recommendAdapter);

    // The menu popup spans the full screen width and a quarter of the screen height.
    sharePopup = new GoodsDetailsMenuPopup(this,
        com.luck.picture.lib.tools.ScreenUtils.getScreenWidth(this),
        (int) (com.luck.picture.lib.tools.ScreenUtils.getScreenHeight(this) * 0.25),
        new GoodsDetailsMenuPopup.GoodsDetailsMenuListener() {

          @Override
          public void onCollectionClicked() {
            // Repeated taps close together are ignored, so a double tap cannot open the share
            // dialog twice.
            if (!com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
              // The share dialog and its mini-program share data are built on the first tap and
              // reused on later taps.
              if (shareDialog == null) {
                shareDialog = new ShareItemsDialog(GoodsDetailsActivity.this);
                ShareInfo shareInfo = new ShareInfo();
                // The share payload comes entirely from richWeapp, so nothing is filled in when
                // that part is absent.
                if (goodsEntity.richWeapp == null) return;
                shareInfo.desc = goodsEntity.richWeapp.description;
                shareInfo.title = goodsEntity.richWeapp.title;
                shareInfo.imgUrl = goodsEntity.richWeapp.picUrl;
                // The mini-program path and the web link both use the richWeapp alias, not the
                // alias field of this activity.
                shareInfo.path = "/packages/goods/detail/index?alias=" + goodsEntity.richWeapp.alias;
                shareInfo.type = "share_miniprogram";
                shareInfo.link = BrowserUrls.goodsDetailUrl(goodsEntity.richWeapp.alias);
                shareDialog.setShareInfo(shareInfo);
                shareDialog.setShareInfo(shareInfo);
                shareDialog.setTrackShare(true);
              }
              shareDialog.show();
            }
          }
        });

    sharePopup.setOutsideTouchable(true);

    // A background drawable, even an empty one, together with outside-touchable and focusable lets
    // a touch outside the popup dismiss it.
    sharePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
    sharePopup.setFocusable(true);

    sharePopup.setClippingEnabled(false);

    sharePopup.setAnimationStyle(R.style.WindowStyle);
  }

  /**
   * Every button is sent to this activity's onClick, which tells them apart by view id; the full
   * and compact title bars each get their own back, menu and cart icons.
   */
  private void bindClickListeners() {
    settingIcon.setOnClickListener(this);
    cartIcon.setOnClickListener(this);
    backIcon.setOnClickListener(this);

    settingIconCompact.setOnClickListener(this);
    cartIconCompact.setOnClickListener(this);
    backIconCompact.setOnClickListener(this);
    backToTopButton.setOnClickListener(this);


    collectionButton.setOnClickListener(this);
    shopButton.setOnClickListener(this);
    imButton.setOnClickListener(this);
    cartButtonText.setOnClickListener(this);
    buyButtonText.setOnClickListener(this);

    guaranteeButton.setOnClickListener(this);
    promoBar.setOnClickListener(this);
    noBuyLayout.setOnClickListener(this);


    // The promo bar is hidden here and nothing in this class shows it again, though it still gets
    // a click listener.
    promoBar.setVisibility(View.GONE);


    guaranteeLayout.setOnClickListener(this);

  }
  /**
   * In native mode a missing content fragment is retried on each resume; showContentFragment skips
   * a null entity, so this does nothing before data arrives.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (isNativeMode) {
      if (contentFragment == null) {
        showContentFragment(goodsEntity);
      }
    } else {
      // In web mode the fragment is told it is visible again, and its swipe-refresh setting is
      // reapplied.
      resumeWebFragment();
    }
  }

  /**
   * Loads the product from the server; showProgress is false for the quiet refresh after a cache
   * restore, so the cached page stays on screen without a spinner.
   */
  private void fetchGoodsDetails(final boolean showProgress) {
    // Logged-in users get the authenticated service, so the server can return user-specific fields
    // such as the collection state.
    GoodsDetailsService service = UserManager.isLoggedIn() ? ServiceFactory.createAuthed(
        GoodsDetailsService.class) : ServiceFactory.create(GoodsDetailsService.class);

    if (showProgress) {
      showLoading();
    }

    service.syncGetGoodsDeatils(alias)
        .compose(new ResponseTransformer<GoodsDetailsResponse>(this))
        .map(new Function<GoodsDetailsResponse, GoodsDetailsEntity>() {
          @Override
          public GoodsDetailsEntity apply(GoodsDetailsResponse response) throws Exception {
            return response.response;
          }
        })
        .subscribe(new BaseErrorObserver<GoodsDetailsEntity>(this) {
          @Override
          public void onNext(GoodsDetailsEntity goodsDetailsEntity) {
            // The spinner is hidden only when this call showed it, keeping the quiet refresh from
            // hiding a spinner owned by someone else.
            if (showProgress) {
              hideLoading();
            }
            if (goodsDetailsEntity != null) {
              // The cache is written before rendering, so the next visit to the same alias can
              // draw at once from disk.
              cacheGoodsDetails(goodsDetailsEntity);
              showGoodsDetails(goodsDetailsEntity);
              HashMap<String, String> properties = new HashMap<>();
              if (bannerId != null) {
                properties.put("origin_banner_id", bannerId);
                properties.put("banner_id", bannerId);
              }
              // The page position tag is "g." followed by the goods id; goods id 123 gives
              // "g.123".
              properties.put("spm",
                  "g."
                      + goodsDetailsEntity.richWeapp.goodsId);
              Tracker.trackEvent(
                  GoodsDetailsActivity.this,
                  "enterpage",
                  "display",
                  properties,
                  "g");
            }
          }

          // On failure the spinner is hidden and the error message toasted; a page already drawn
          // from cache stays as it is.
          @Override
          public void onError(ApiException apiException) {
            if (showProgress) {
              hideLoading();
            }
            ToastUtil.showToast(apiException.getMessage());
          }
        });
  }

  /**
   * The single path for drawing a product, used by both the network and cache routes.
   */
  public void showGoodsDetails(GoodsDetailsEntity entity) {
    // Must be stored first, because renderGoodsDetails and the views it builds read the
    // goodsEntity field rather than the argument.
    this.goodsEntity = entity;
    renderGoodsDetails(entity);
    showContentFragment(entity);
    showBanner(entity.picture);
    loadRecommend(entity.richWeapp.goodsId, entity.kdtId);
  }

  /**
   * Rebuilds the header and footer sections, the buttons and the guarantee strip from the entity.
   */
  private void renderGoodsDetails(GoodsDetailsEntity entity) {
    // A non-null activity sets hasActivity; only without one is the group-buy type checked, and
    // that sets isGroupOn.
    if (entity.activity != null) {
      hasActivity = true;
    } else if (entity.activityBean != null && entity.activityBean.goodsPreference != null) {
      if ("groupOn".equals(entity.activityBean.goodsPreference.type)) {
        isGroupOn = true;
      }
    }

    // The containers are emptied first, so calling this again after a refresh does not add the
    // sub-views twice.
    if (topContainer != null) {
      topContainer.removeAllViews();
      if (hasActivity) {
        topContainer.addView(OldBandNewView.create(this, entity.activity));
      }
      topContainer.addView(GoodsDetailTitleView.create(this, entity));
      if (goodsEntity.activity != null) {
        topContainer.addView(GoodsDetailRulesView.create(this));
      }
      topContainer.addView(GoodsDetailDeliveryView.create(this, goodsEntity));
      // The discount section is left out only when both flags are true at once.
      if (!isGroupOn || !hasActivity) {
        topContainer.addView(GoodsDetailDiscountView.create(this, goodsEntity));
      }
    }

    if (bottomContainer != null) {
      bottomContainer.removeAllViews();
      evaluationView = GoodsDetailsEvaluationView.create(this, goodsEntity);
      bottomContainer.addView(evaluationView);

      // The hot list is added only for products that have an activity.
      if (entity.activity != null) {
        bottomContainer.addView(
            GoodsDetailHotListView.create(this, goodsEntity.richWeapp.goodsId, bannerId, sessionKey));
      }
      bottomContainer.addView(
          GoodsDetailsStoreView.create(this, goodsEntity, bannerId, sessionKey));

      evaluationView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The evaluation view ignores fast repeated taps, then logs a comment click before
          // opening the evaluation page for this goods id and shop id.
          if (!com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
            HashMap<String, String> properties = new HashMap<>();
            if (bannerId != null) {
              properties.put("origin_banner_id", bannerId);
            }
            properties.put("spm",
                "g."
                    + goodsEntity.richWeapp.goodsId);
            Tracker.trackEvent(
                GoodsDetailsActivity.this,
                "comment",
                "click",
                properties, "g");
            ExtendedUrlRouter.openGoodsUrl(
                "https://weex.shopmall.example/mobile/mars-weex/evaluation.html?goodsId="
                    + goodsEntity.id + "&kdtId="
                    + goodsEntity.kdtId,
                hostActivity);
          }
        }
      });
    }

    skuView.bind(goodsEntity);

    // Done before the event calls below, so the button layout is settled before the tab offsets
    // are measured.
    updateBuyButtons();

    if (goodsEntity.hasCollected) {
      goodsEntity.hasCollected = goodsEntity.isCollection;
      collectionButton.setText(ResourceUtil.getString(R.string.title_collection_yes));
      collectionButton.setCompoundDrawablesWithIntrinsicBounds(null,
          ResourceUtil.getDrawable(R.drawable.ic_good_detail_collection_yes), null, null);
    } else {
      collectionButton.setText(ResourceUtil.getString(R.string.title_collection));
      collectionButton.setCompoundDrawablesWithIntrinsicBounds(null,
          ResourceUtil.getDrawable(R.drawable.ic_good_detail_collection), null, null);
    }
    // The event handlers are called directly here to refresh the saved address line and recompute
    // the tab scroll offsets from the new layout.
    onEventMainThread(new AddressEvent());
    onEventMainThread(new GoodsEvent());

    // The dialog is built only on the first render; later renders keep the same dialog and its
    // selection.
    if (skuDialog == null) {
      skuDialog = new SkuSelectDialog(this, goodsEntity);
      skuDialog.setBannerId(bannerId);
      skuDialog.setSelectListener(new SkuSelectDialog.SkuSelectListener() {
        @Override
        public void onSelected(String message, SkuListItemBean skuBean) {
          if (skuView != null) {
            skuView.updateSelection(message, skuBean);
          }
        }
      });
    }

    // The guarantee button shows only when isSecuredTransactions is exactly 1.
    if (goodsEntity.isSecuredTransactions == 1) {
      guaranteeButton.setVisibility(View.VISIBLE);
    } else {
      guaranteeButton.setVisibility(View.GONE);
    }

    renderGuarantees(entity);
  }

  /**
   * Gathers the product's guarantee badges into a dialog list and a one-line label; every label
   * after the first is preceded by " • ", so express delivery plus enterprise certification gives
   * two names joined by one separator.
   */
  private void renderGuarantees(GoodsDetailsEntity entity) {
    ArrayList<GuaranteeInfo> infoList = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    if (entity.markAggregateBean != null &&
        entity.markAggregateBean.distributionMark != null &&
        entity.markAggregateBean.distributionMark.express) {

      GuaranteeInfo info = new GuaranteeInfo();
      info.name = "快递发货";
      info.des = "";
      builder.append("快递发货");
      infoList.add(info);
    }


    // Trade mode 2 adds a supplier-direct entry whose link is built from the supplier's shop id.
    if (entity.markAggregateBean != null &&
        entity.markAggregateBean.fxTradeModeMark != null
        && entity.markAggregateBean.fxTradeModeMark.tradeMode == 2) {
      GuaranteeInfo info = new GuaranteeInfo();
      info.name = "合作商直销";
      info.des = "该商品由合作方直销，由合作方提供货物及售后服务，委托店铺推广代收";
      info.url = "https://shop"
          + (entity.supplierKdtId + 192168L) + ".shopmall.example/wscassets/shopinfo?kdt_id="
          + entity.supplierKdtId + "&show=supplier&no_footer=1&no_btn=1";
      if (builder.length() > 0) {
        builder.append(" • ");
      }
      builder.append("合作商直销");
      infoList.add(info);
    }

    // The certification branches are exclusive because teamCertType holds one value: 2, then 3 or
    // 4, then 6 through 11; any other value adds no certification badge.
    if (entity.teamCertType == 2) {

      GuaranteeInfo info = new GuaranteeInfo();
      info.name = "企业认证";
      info.des = "该店铺已通过示例商城完成企业认证，商家已公示经营证照";
      info.url = "https://h5.shopmall.example/wscassets/shopinfo?kdt_id="
          + entity.richWeapp.kdtId + "&show=normal";
      if (builder.length() > 0) {
        builder.append(" • ");
      }
      builder.append("企业认证");
      infoList.add(info);
    }

    if (entity.teamCertType == 3 || entity.teamCertType == 4) {

      GuaranteeInfo info = new GuaranteeInfo();
      info.name = "个人认证";
      info.des = "该店铺已通过示例商城完成个人认证，身份信息已备案";
      info.url = "https://h5.shopmall.example/wscassets/shopinfo?kdt_id="
          + entity.richWeapp.kdtId + "&show=normal";
      if (builder.length() > 0) {
        builder.append(" • ");
      }
      builder.append("个人认证");
      infoList.add(info);
    }
    if (entity.teamCertType == 6 ||
        entity.teamCertType == 7 ||
        entity.teamCertType == 8 ||
        entity.teamCertType == 9 ||
        entity.teamCertType == 10 ||
        entity.teamCertType == 11) {

      // Unlike the other certification entries, this one gets no link URL.
      GuaranteeInfo info = new GuaranteeInfo();
      info.name = "店铺认证";
      info.des = "该店铺已通过示例商城完成店铺认证";
      if (builder.length() > 0) {
        builder.append(" • ");
      }
      builder.append("店铺认证");
      infoList.add(info);
    }

    if (entity.isSecuredTransactions == 1) {
      GuaranteeInfo info = new GuaranteeInfo();
      info.name = "收货后结算";
      info.des = "该店铺由示例商城提供资金担保服务，在买家确认收货后，资金才会结算给商家或自商家确认发货后，在双方约定的自动确认收货日期到期后，资金才会结算给商家";
      if (builder.length() > 0) {
        builder.append(" • ");
      }
      builder.append("收货后结算");
      infoList.add(info);
    }

    // With no badges the whole guarantee row is hidden instead of showing empty text.
    if (!TextUtils.isEmpty(builder.toString())) {
      guaranteeLayout.setVisibility(View.VISIBLE);
      guaranteeText.setText(builder.toString());
    } else {
      guaranteeLayout.setVisibility(View.GONE);
    }
    // A dialog is built only when there is at least one entry and none exists yet, so later
    // renders do not rebuild it.
    if (infoList.size() > 0 && serviceDialog == null) {
      serviceDialog = new GuaranteeDialog(this, infoList);
    }
  }

  /**
   * Chooses between the blocked footer with its status text and the normal cart and buy pair; the
   * blocked branch is taken when any one test matches.
   */
  public void updateBuyButtons() {
    if (goodsEntity.skus == null
        || goodsEntity.skus.stockNum <= 0
        || goodsEntity.canBuy != 1
        || goodsEntity.isDisplay != 1
        || goodsEntity.isDelete != 0
        || goodsEntity.presale
        || goodsEntity.startSoldTime > 0) {
      skuView.setVisibility(View.GONE);
      // Status text is chosen by priority: sold out, then off the shelf, then deleted, then the
      // future sale start; a case that fits none of these leaves the old text in place.
      if (goodsEntity.skus == null || goodsEntity.skus.stockNum == 0) {
        statusView.setText("商品已售罄");
      } else if (goodsEntity.isDisplay == 0) {
        statusView.setText("商品已下架");
      } else if (goodsEntity.isDelete == 1) {
        statusView.setText("商品已删除");
      } else if (goodsEntity.startSoldTime > 0) {
        // startSoldTime is in seconds and is multiplied by 1000 for the formatter, so 1700000000
        // becomes 1700000000000 ms.
        statusView.setText(String.format("该商品于%s开始售卖",
            DateUtils.formatWithPattern(goodsEntity.startSoldTime * 1000L, "yyyy/MM/dd HH:mm")));
      }
      statusView.setVisibility(View.VISIBLE);

      noBuyLayout.setVisibility(View.VISIBLE);
      // Presale replaces the blocked look: no status text, a red button with a buy label, and a
      // shipping hint below it.
      if (goodsEntity.presale) {
        statusView.setVisibility(View.GONE);
        noBuyLayout.setBackground(ResourceUtil.getDrawable(R.drawable.shape_red_round_18));
        buyText.setText("立即购买");
        presaleHint.setVisibility(View.VISIBLE);
        // etdType 1 shows a delay counted in days after payment, so etdDays 3 puts 3 in the hint;
        // any other type shows a start date, and the hint is hidden if that date gives an empty
        // string.
        if (goodsEntity.presaleInfo.etdType == 1) {
          presaleHint.setText(
              String.format("(付款%s天后发货)", goodsEntity.presaleInfo.etdDays));
        } else {
          String monthDay = DateUtils.formatParsedDate(goodsEntity.presaleInfo.etdStart);
          if (!TextUtils.isEmpty(monthDay)) {
            presaleHint.setText(String.format("(%s开始发货)", monthDay));
          } else {
            presaleHint.setVisibility(View.GONE);
          }
        }
      } else if (goodsEntity.startSoldTime > 0) {
        noBuyLayout.setBackground(ResourceUtil.getDrawable(R.drawable.bg_orange_18));
        buyText.setText("加入购物车");
      } else {
        noBuyLayout.setBackground(ResourceUtil.getDrawable(R.drawable.bg_orange_18));
        buyText.setText("看看其他商品");
      }

      cartButtonText.setVisibility(View.GONE);
      buyButtonText.setVisibility(View.GONE);
      tuanTag.setVisibility(View.GONE);
    } else {
      // The SKU row appears only when the SKU tree has at least one entry.
      if (goodsEntity.skus.tree.size() > 0) {
        skuView.setVisibility(View.VISIBLE);
      } else {
        skuView.setVisibility(View.GONE);
      }
      noBuyLayout.setVisibility(View.GONE);
      statusView.setVisibility(View.GONE);

      cartButtonText.setVisibility(View.VISIBLE);
      buyButtonText.setVisibility(View.VISIBLE);

      tuanTag.setVisibility(View.VISIBLE);

      // Group-buy or activity products turn the two buttons into a group-start and single-buy pair
      // with smaller text and price lines.
      if (isGroupOn || hasActivity) {
        cartButtonText.setBackground(ResourceUtil.getDrawable(R.drawable.shape_to_buy));
        buyNowText.setTextSize(12);
        addCartText.setTextSize(12);
        buyNowText.setText("立即开团");
        addCartText.setText("单独购买");
        // Without an activity the prices come from the group-buy preference for the original line
        // and from the SKU price for the sale line; each line is hidden when its text is empty.
        if (goodsEntity.activity == null) {
          tuanTag.setVisibility(View.GONE);
          if (!TextUtils.isEmpty(goodsEntity.activityBean.goodsPreference.showPrice)) {
            originalPriceView.setVisibility(View.VISIBLE);
            originalPriceView.setText(CommonUtils.buildLeadingSmallSpan(
                PriceFormatter.formatPriceRange(goodsEntity.activityBean.goodsPreference.showPrice),
                0.7f));
          } else {
            originalPriceView.setVisibility(View.GONE);
          }

          if (!TextUtils.isEmpty(goodsEntity.skus.price)) {
            salePriceView.setVisibility(View.VISIBLE);
            salePriceView.setText(CommonUtils.buildLeadingSmallSpan(
                PriceFormatter.formatPriceRange(goodsEntity.skus.price),
                0.7f));
          } else {
            salePriceView.setVisibility(View.GONE);
          }
        } else {

          if (!TextUtils.isEmpty(goodsEntity.activity.price)) {
            originalPriceView.setVisibility(View.VISIBLE);
            originalPriceView.setText(CommonUtils.buildLeadingSmallSpan(
                PriceFormatter.formatPriceRange(goodsEntity.activity.price), 0.7f));
          } else {
            originalPriceView.setVisibility(View.GONE);
          }

          if (!TextUtils.isEmpty(goodsEntity.activity.salePrice)) {
            salePriceView.setVisibility(View.VISIBLE);
            salePriceView.setText(CommonUtils.buildLeadingSmallSpan(
                PriceFormatter.formatPriceRange(goodsEntity.activity.salePrice), 0.7f));
          } else {
            salePriceView.setVisibility(View.GONE);
          }
          // For activity products the tag is shown and then hidden two seconds later.
          topContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
              tuanTag.setVisibility(View.GONE);
            }
          }, 2000);
        }
      } else {
        // An ordinary product shows no tag and no price lines, and the buttons go back to their
        // normal labels and 14 sp text.
        tuanTag.setVisibility(View.GONE);
        cartButtonText.setBackground(ResourceUtil.getDrawable(R.drawable.bg_goods_ordinary));
        salePriceView.setVisibility(View.GONE);
        originalPriceView.setVisibility(View.GONE);
        buyNowText.setText("立即购买");
        addCartText.setText("加入购物车");
        buyNowText.setTextSize(14);
        addCartText.setTextSize(14);
      }
    }
  }

  /**
   * Computes the scroll offset where each tab's section starts, one entry per tabTitles item; with
   * titleLayout 1200, header 200 and bottomContainer 800 the first three are 0, 1000 and 1800.
   */
  public void onEventMainThread(GoodsEvent goodsEvent) {
    int[] location = new int[2];
    recommendList.getLocationInWindow(location);
    ArrayList<Integer> distanceArray = new ArrayList<>();
    distanceArray.add(0);
    distanceArray.add(measureHeight(titleLayout) - measureHeight(headerFrame));
    distanceArray.add(
        measureHeight(titleLayout) + measureHeight(bottomContainer) - measureHeight(headerFrame));
    // The recommend offset comes from the list's current window position; adding scrollY turns it
    // into a content offset, so a list at 500 with scrollY 2000 and a 200 px header gives 500 +
    // 2000 - 300 = 2200 (integer division).
    distanceArray.add(
        location[1] + scrollY - measureHeight(headerFrame) * 3 / 2);
    scrollView.setArrayDistance(distanceArray);
  }

  /**
   * The "choice_app" value logs a share click; any other value is taken as a share result and
   * logged with that value.
   */
  public void onEventMainThread(GoodsShareEvent goodsEvent) {
    if ("choice_app".equals(goodsEvent.getShareData())) {
      HashMap<String, String> properties = new HashMap<>();
      if (bannerId != null) {
        properties.put("origin_banner_id", bannerId);
      }
      properties.put("url",
          BrowserUrls.goodsDetailUrl(goodsEntity.richWeapp.alias)
              + "&from_source=choice_app&is_share=1");
      properties.put("spm", "g." + goodsEntity.richWeapp.goodsId);
      Tracker.trackEvent(GoodsDetailsActivity.this, "share", "click", properties, "g");
    } else {
      HashMap<String, String> properties = new HashMap<>();
      if (bannerId != null) {
        properties.put("origin_banner_id", bannerId);
      }
      properties.put("share_result", goodsEvent.getShareData());
      properties.put("url",
          BrowserUrls.goodsDetailUrl(goodsEntity.richWeapp.alias)
              + "&from_source=choice_app&is_share=1");
      properties.put("spm", "g." + goodsEntity.richWeapp.goodsId);
      Tracker.trackEvent(GoodsDetailsActivity.this, "share_result", "click", properties, "g");
    }
  }

  /**
   * Replaces the SKU dialog with a fresh one for the same entity and blanks every message entry on
   * the shared entity, so leftover text from a previous add is cleared.
   */
  public void onEventMainThread(AddCartEvent addCartEvent) {
    skuDialog = new SkuSelectDialog(this, goodsEntity);
    if (goodsEntity.messages != null && goodsEntity.messages.size() > 0) {
      for (GoodsDetailsEntity.MessageItem item : goodsEntity.messages) {
        item.message = "";
      }
    }
    skuDialog.setBannerId(bannerId);
    skuDialog.setSelectListener(new SkuSelectDialog.SkuSelectListener() {
      @Override
      public void onSelected(String message, SkuListItemBean skuBean) {
        if (skuView != null) {
          skuView.updateSelection(message, skuBean);
        }
      }
    });
  }

  /**
   * Shows the saved address from shared preferences; nothing changes if the stored JSON does not
   * parse to an address.
   */
  public void onEventMainThread(AddressEvent addressEvent) {
    String json = new AppPrefs(hostActivity.getSharedPreferences(
        AddressSelectDialog.Companion.getPrefsName(), Context.MODE_PRIVATE))
        .getString(AddressSelectDialog.Companion.getSelectAddressKey(), "");
    AddressBean addressBean = JsonUtils.fromJson(json, AddressBean.class);
    if (addressBean == null) return;
    // A missing detail or community part becomes an empty string rather than being added to the
    // text as null.
    String address = TextUtils.isEmpty(addressBean.addressDetail) ? ""
        : addressBean.addressDetail;
    String community = TextUtils.isEmpty(addressBean.community) ? ""
        : addressBean.community;
    addressView.setText(addressBean.city + addressBean.county + community + address);
  }

  /**
   * Shows the product images; the banner height comes from the first picture's aspect ratio, and
   * the banner is hidden when there are no pictures or the first has no height.
   */
  private void showBanner(final List<GoodsDetailsEntity.PictureBean> pictureList) {
    if (pictureList != null
        && pictureList.size() > 0
        && !TextUtils.isEmpty(pictureList.get(0).height)) {
      ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
      float scale = (float) Integer.parseInt(pictureList.get(0).height)
          / (float) Integer.parseInt(pictureList.get(0).width);
      // The height is kept between 350 dp and 1.2 screen widths; on a 1080 px screen a 800 by 1000
      // picture gives scale 1.25 and 1350 px, which is cut to 1296 px.
      if (ResourceUtil.getScreenWidth() * scale < ResourceUtil.dpToPx(350.0)) {
        layoutParams.height = ResourceUtil.dpToPx(350.0);
      } else if (ResourceUtil.getScreenWidth() * scale > ResourceUtil.getScreenWidth() * 1.2) {
        layoutParams.height = (int) (ResourceUtil.getScreenWidth() * 1.2);
      } else {
        layoutParams.height = (int) (ResourceUtil.getScreenWidth() * scale);
      }
      // The counter starts at 1 of N, and the page listener below moves it to position + 1 as
      // pages change.
      pageIndexView.setText(String.format(
          "%s/%s", 1, pictureList.size()));
      bannerView.setLayoutParams(layoutParams);
      bannerView.setVisibility(View.VISIBLE);
      // Auto-play and looping are both off, so page positions map straight onto pictureList
      // indices for the counter and the click handler.
      bannerView.setAutoPlay(false)
          .setPages(pictureList, new com.ms.banner.holder.HolderCreator<com.ms.banner.holder.BannerViewHolder>() {
            @Override
            public com.ms.banner.holder.BannerViewHolder createViewHolder() {
              return new BannerImageHolder();
            }
          })
          .setBannerStyle(0)
          .setLoop(false)
          .start();
      bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
          pageIndexView.setText(
              String.format("%s/%s",
                  position + 1, pictureList.size()));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
      });
      // A tap opens the full-screen image viewer at the tapped position with every picture URL;
      // the application context is used, which is why NEW_TASK is set.
      bannerView.setOnBannerClickListener(new com.ms.banner.listener.OnBannerClickListener() {
        @Override
        public void onBannerClick(int position) {
          ArrayList<String> imageUrlList = new ArrayList<>();
          for (GoodsDetailsEntity.PictureBean item : pictureList) {
            imageUrlList.add(item.url);
          }
          ImagePagerActivity_.builder(MarsAppLike.application())
              .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
              .withImageList(JsonUtils.toJson(imageUrlList))
              .withFrom("goods_detail")
              .withPosition(position)
              .start();
        }
      });
    } else {
      bannerView.setVisibility(View.GONE);
    }
  }

  /**
   * Builds a new navigator for the four tabs; callers rebuild it and then call onPageSelected to
   * move the red line indicator.
   */
  private CommonNavigator createTabNavigator() {
    CommonNavigator commonNavigator = new CommonNavigator(this);
    commonNavigator.setAdapter(new CommonNavigatorAdapter() {
      @Override
      public int getCount() {
        return tabTitles.length;
      }

      @Override
      public IPagerTitleView getTitleView(Context context, final int position) {
        SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
        simplePagerTitleView.setTextSize(14);
        simplePagerTitleView.setText(tabTitles[position]);
        simplePagerTitleView.setSelectedColor(ResourceUtil.getColor(R.color.red_new));
        simplePagerTitleView.setNormalColor(ResourceUtil.getColor(R.color.font_content));
        // A tab tap scrolls to its section and then rebuilds the indicator on the tapped tab.
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            scrollView.setPosition(position);
            tabIndicator.setNavigator(createTabNavigator());
            tabIndicator.onPageSelected(position);
          }
        });
        return simplePagerTitleView;
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineWidth(ResourceUtil.dpToPx(30.0));
        indicator.setColors(ResourceUtil.getColor(R.color.red_new));
        indicator.setRoundRadius(UIUtil.dip2px(context, 4.0));
        indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
        indicator.setPadding(0, ResourceUtil.dpToPx(10.0), 0, 0);
        return indicator;
      }
    });
    return commonNavigator;
  }

  /**
   * Puts the content fragment in its container; commitAllowingStateLoss is used because this can
   * run from a network callback after state has been saved.
   */
  private void showContentFragment(GoodsDetailsEntity entity) {
    if (entity != null) {
      contentFragment = GoodsDetailsContentFragment_.builder().build();
      ((GoodsDetailsContentFragment) contentFragment).setEntity(entity);
      contentFragment.setNeedBar(false);
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.content_container, contentFragment, "ContentFragment")
          .commitAllowingStateLoss();
    }
  }

  /**
   * IM unread messages take precedence and show counts on both badges; with none, a pending
   * message-center item shows only a dot, and with neither everything is hidden.
   */
  private void updateMessageBadge() {
    int unreadCount = ImManager.getUnreadCount();
    int messageCount =
        NotificationStore.getInstance().getMessageCenterNotification().msgCenterUnread;
    if (unreadCount > 0) {
      cartBadge.setShowCount(unreadCount);
      cartBadgeCompact.setShowCount(unreadCount);
      unreadDot.setVisibility(View.GONE);
      unreadDotCompact.setVisibility(View.GONE);
    } else if (messageCount > 0) {
      unreadDot.setVisibility(View.VISIBLE);
      unreadDotCompact.setVisibility(View.VISIBLE);
      cartBadge.setVisibility(View.GONE);
      cartBadgeCompact.setVisibility(View.GONE);
    } else {
      unreadDot.setVisibility(View.GONE);
      unreadDotCompact.setVisibility(View.GONE);
      cartBadge.setVisibility(View.GONE);
      cartBadgeCompact.setVisibility(View.GONE);
    }
  }

  /**
   * Measures with unspecified sizes, so the result is the height the view asks for rather than its
   * laid-out height; it is used for header and section offsets.
   */
  public int measureHeight(View view) {
    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    return view.getMeasuredHeight();
  }

  /**
   * Buy type 0 comes from the SKU row, 1 from buy or not-yet-on-sale, 2 from group-buy or presale;
   * the call is dropped before the first render has created the dialog.
   */
  private void showSkuDialog(int type) {
    if (skuDialog == null) {
      return;
    }
    skuDialog.setBuyType(type);
    skuDialog.show();
  }

  /**
   * All buttons from bindClickListeners arrive here; most cases read goodsEntity and so assume a
   * product is already loaded.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_yz_guarantee:
        UrlActivity.open(this, "https://h5.shopmall.example/v2/showcase/guaranteeIntro");
        break;
      case R.id.ll_address:
        // A logged-in user picks from the server address dialog, which is refreshed each time it
        // opens; a guest uses the local picker, seeded with the last saved address.
        if (UserManager.isLoggedIn()) {
          if (addressDialog == null) {
            addressDialog = new AddressSelectDialog(this);
          }
          addressDialog.refresh();
          addressDialog.show();
        } else {
          String json = new AppPrefs(
              hostActivity.getSharedPreferences(AddressSelectDialog.Companion.getPrefsName(), Context.MODE_PRIVATE))
              .getString(AddressSelectDialog.Companion.getSelectAddressKey(), "");
          AddressPicker.INSTANCE.pickAddress(this, json, new AddressPicker.OnAddressSelectListener() {
            @Override
            public void onAddressSelected(AddressBean addressBean) {
              // A result with no province is ignored; otherwise it is saved as JSON and the
              // address line is redrawn at once through the AddressEvent handler.
              if (TextUtils.isEmpty(addressBean.province)) return;
              new AppPrefs(hostActivity.getSharedPreferences(
                  AddressSelectDialog.Companion.getPrefsName(), Context.MODE_PRIVATE))
                  .put(AddressSelectDialog.Companion.getSelectAddressKey(),
                      JsonUtils.toJson(addressBean));
              onEventMainThread(new AddressEvent());
            }
          });
        }

        break;
      case R.id.ll_service:
        if(serviceDialog!=null){
          serviceDialog.show();
        }
        break;
      case R.id.iv_cover:
        finish();
        break;
      case R.id.iv_setting:
        showSettingPopup();
        break;
      case R.id.iv_go_cart:
        // The cart opens only for a logged-in user; redirectIfNotLoggedIn sends guests to login
        // and returns true.
        if (!LoginGuard.redirectIfNotLoggedIn(this)) {
          UrlActivity.open(this, BrowserUrls.cartUrl());
        }
        break;
      case R.id.iv_back_two:
        finish();
        break;
      case R.id.iv_setting_two:
        showSettingPopup();
        break;
      case R.id.iv_go_cart_two:
        if (!LoginGuard.redirectIfNotLoggedIn(this)) {
          UrlActivity.open(this, BrowserUrls.cartUrl());
        }
        break;
      case R.id.iv_top:
        scrollView.setPosition(0);
        break;
      case R.id.tv_shop:
        // A product with no shop alias leaves this tap with no effect.
        if (TextUtils.isEmpty(goodsEntity.shopAlias)) return;
        UrlActivity.open(this, BrowserUrls.showcaseUrl(goodsEntity.shopAlias));
        break;
      case R.id.tv_im:
        if (!LoginGuard.redirectIfNotLoggedIn(this)) {
          if (UserManager.getUser() != null) {
            CrashReport.putUserData(MarsAppLike.application(), "userAccount",
                UserManager.getUser().getMobile());
          }
          ConversationTopicImMessageEntity object =
              new ConversationTopicImMessageEntity();
          // The chat topic card is built only when richWeapp exists; its price is the activity
          // sale price when there is an activity, else the SKU price.
          if (goodsEntity.richWeapp == null) return;
          object.goodsUrl =
              BrowserUrls.goodsDetailUrl(goodsEntity.richWeapp.alias);
          object.kdtId = String.valueOf(goodsEntity.kdtId);
          object.shopName = goodsEntity.teamName;
          object.goodsName = goodsEntity.richWeapp.title;
          object.goodsCoverUrl = goodsEntity.richWeapp.picUrl;
          if (goodsEntity.activity != null) {
            object.price = goodsEntity.activity.salePrice;
          } else {
            object.price = goodsEntity.skus.price;
          }

          object.source = "goods";
          object.endpoint = "app";

          HashMap<String, Object> map = new HashMap<>();
          map.put("name", goodsEntity.richWeapp.title);
          map.put("alias", goodsEntity.richWeapp.alias);
          if (goodsEntity.activity != null) {
            map.put("price", goodsEntity.activity.salePrice);
          } else {
            map.put("price", goodsEntity.skus.price);
          }
          if (goodsEntity.picture != null && goodsEntity.picture.size() > 0) {
            ArrayList<String> imgs = new ArrayList<>();
            // At most the first three picture URLs go into the chat detail, so a product with five
            // pictures sends three.
            for (int i = 0, j = goodsEntity.picture.size(); i < j && i < 3; i++) {
              imgs.add(goodsEntity.picture.get(i).url);
            }
            map.put("imgs", JsonUtils.toJson(imgs));
          }
          object.nativeDetail = JsonUtils.toJson(map);
          PurchaseImChatActivity_.intent(this)
              .flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
              .showTopic(true)
              .topicMessage(JsonUtils.toJson(object))
              .start();
        }
        break;
      case R.id.tv_collection:
        toggleCollection(goodsEntity.richWeapp.goodsId, goodsEntity.kdtId);
        break;
      case R.id.ll_no_buy:
        // The blocked button's action follows updateBuyButtons: presale opens type 2, a future
        // sale start opens type 1, and otherwise the home screen opens.
        if (goodsEntity.presale) {
          showSkuDialog(2);
        } else if (goodsEntity.startSoldTime > 0) {
          showSkuDialog(1);
        } else {
          startActivity(AppIntentUtils.buildHomeIntent(this));
        }
        break;
      case R.id.ll_to_buy:
        showSkuDialog(1);
        break;
      case R.id.ll_tuan_buy:
        showSkuDialog(2);
        break;
      default:
        break;
    }
  }

  /**
   * Opens the menu popup over the content only if it is not already open, and makes the status bar
   * transparent with light icons while it is shown.
   */
  private void showSettingPopup() {
    if (!sharePopup.isShowing()) {
      sharePopup.setAnimationStyle(R.style.foundSetting);
      View rootview = getWindow().getDecorView().findViewById(android.R.id.content);
      sharePopup.showAtLocation(rootview, Gravity.NO_GRAVITY, 0, 0);
      ImmersionBar.with(this)
          .transparentStatusBar()
          .keyboardEnable(true)
          .statusBarColor(R.color.transparent)
          .statusBarDarkFont(false)
          .init();
    }
  }

  /**
   * Loads recommended goods for this product and shop; an empty list or an error hides the whole
   * section, and an error also shows a toast.
   */
  public void loadRecommend(long goodsId, long kdtId) {
    GoodsDetailsService service = UserManager.isLoggedIn() ? ServiceFactory.createAuthed(
        GoodsDetailsService.class) : ServiceFactory.create(GoodsDetailsService.class);
    service.syncGetGoodsRecommend(goodsId, kdtId)
        .compose(new ResponseTransformer<GoodsRecommendResponse>(this))
        .map(new Function<GoodsRecommendResponse, List<GoodsItemBean>>() {
          @Override
          public List<GoodsItemBean> apply(GoodsRecommendResponse goodsRecommendResponse)
              throws Exception {
            return goodsRecommendResponse.response;
          }
        })
        .subscribe(new BaseErrorObserver<List<GoodsItemBean>>(this) {
          @Override
          public void onNext(List<GoodsItemBean> goodsItemBeans) {
            if (goodsItemBeans.size() > 0) {
              recommendList.setVisibility(View.VISIBLE);
              recommendLayout.setVisibility(View.VISIBLE);
              recommendAdapter.setGoods(goodsItemBeans, sessionKey,
                  goodsEntity.richWeapp.goodsId);
            } else {
              recommendList.setVisibility(View.GONE);
              recommendLayout.setVisibility(View.GONE);
            }
          }

          @Override
          public void onError(ApiException apiException) {
            ToastUtil.showToast(apiException.getMessage());
            recommendList.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
          }
        });
  }

  /**
   * Chooses the remove request when the product is already collected and the add request
   * otherwise, always on the authenticated service.
   */
  private io.reactivex.Observable<Response<LongResponse>> requestCollection(long id,
      long kdtId) {
    GoodsDetailsService service = ServiceFactory.createAuthed(GoodsDetailsService.class);
    return goodsEntity.isCollection ? service.syncGetGoodsUnCollection(id)
        : service.syncGetGoodsCollection(id, kdtId);
  }

  /**
   * Guests are sent to login; for a logged-in user the flag and button flip only when the server
   * returns a value above 0.
   */
  private void toggleCollection(long id, long kdtId) {
    if (UserManager.isLoggedIn()) {
      requestCollection(id, kdtId)
          .compose(new ResponseTransformer<LongResponse>(this))
          .subscribe(new BaseErrorObserver<LongResponse>(this) {
            @Override
            public void onNext(LongResponse value) {
              if (value.response > 0) {
                goodsEntity.isCollection = !goodsEntity.isCollection;
                if (goodsEntity.isCollection) {
                  collectionButton.setText(ResourceUtil.getString(R.string.title_collection_yes));
                  collectionButton.setCompoundDrawablesWithIntrinsicBounds(null,
                      ResourceUtil.getDrawable(R.drawable.ic_good_detail_collection_yes), null,
                      null);
                } else {
                  collectionButton.setText(ResourceUtil.getString(R.string.title_collection));
                  collectionButton.setCompoundDrawablesWithIntrinsicBounds(null,
                      ResourceUtil.getDrawable(R.drawable.ic_good_detail_collection), null, null);
                }
              }
            }

            @Override
            public void onError(ApiException apiException) {
              ToastUtil.showToast(apiException.getMessage());
            }
          });
    } else {
      ToLoginActivity_.builder(this).start();
    }
  }

  /**
   * Asks the server whether the alias may be shown natively; an empty alias goes straight to the
   * web view.
   */
  private void checkGoodsStatus() {
    if (TextUtils.isEmpty(alias)) {
      loadWebFragment();
      return;
    }
    GoodsDetailsService service = UserManager.isLoggedIn() ? ServiceFactory.createAuthed(
        GoodsDetailsService.class) : ServiceFactory.create(GoodsDetailsService.class);

    Call<GoodsDetailCheckResponse> checkResponseCall = service.checkGoodsDetail("7", alias);
    showLoading();
    checkResponseCall.enqueue(new Callback<GoodsDetailCheckResponse>() {
      @Override
      public void onResponse(@NonNull Call<GoodsDetailCheckResponse> call,
          @NonNull Response<GoodsDetailCheckResponse> response) {
        hideLoading();
        // A missing body or payload, an invalid result, or a network failure all lead to the empty
        // page.
        if (response.body() == null || response.body().response == null) {
          loadEmptyPage();
          return;
        }

        if (!response.body().response.valid) {
          loadEmptyPage();
        } else {
          // For a valid result with noOther set, the cached copy is drawn if there is one,
          // otherwise a full load with a spinner runs; without noOther the web view is used.
          if (response.body().response.noOther) {
            if (!restoreFromCache()) {
              initView(true);
            }
          } else {
            loadWebFragment();
          }
        }
      }

      @Override
      public void onFailure(@NonNull Call<GoodsDetailCheckResponse> call,
          @NonNull Throwable t) {
        hideLoading();
        loadEmptyPage();
      }
    });
  }

  /**
   * Reads a value from one of two URL shapes and returns an empty string when nothing matches.
   */
  private String extractParam(String url, String name) {

    String result = "";

    int token = url.indexOf("?");

    // For a path URL the value runs from just after the marker up to "?", or to the end of the
    // string; ".../wscgoods/detail/abc?x=1" gives "abc".
    if (url.contains("wscgoods/detail/")) {

      // length of "wscgoods/detail/"
      final int offset = 16;

      int pos = url.indexOf("wscgoods/detail/") + offset;

      if (token >= 0) {
        result = url.substring(pos, token);
      } else {
        result = url.substring(pos);
      }
    } else {

      // For a query URL each &-separated pair containing name has "name=" removed;
      // "p?alias=xyz&b=2" with name alias gives "xyz".
      String queryString = url.substring(token + 1);

      String[] params = queryString.split("&");

      for (String param : params) {

        if (param.contains(name)) {

          String pair = param.replace(name + "=", "");

          result = pair;
          break;
        }
      }
    }
    return result;
  }

  /**
   * Adds banner_id to pageUrl when there is a banner id, using "?" if the URL has no query and "&"
   * if it has one, so "...?alias=x" with banner b1 becomes "...?alias=x&banner_id=b1".
   */
  private void appendBannerId() {

    if( StringUtil.isAllNotEmpty( bannerId ) ){
        try {

            if (StringUtil.isEmpty(Uri.parse( pageUrl ).getQuery() ) )
                pageUrl = String.format("%s?banner_id=%s", pageUrl, bannerId);
            else
                pageUrl = String.format("%s&banner_id=%s", pageUrl, bannerId );
        } catch( Exception ex ){ ex.printStackTrace(); }
    }

    // If pageUrl is still empty, the intent's data string is used instead.
    Intent intent = getIntent();

    if ( intent != null && intent.getData() != null && TextUtils.isEmpty( pageUrl ) ) {

      String url = intent.getDataString();

      if (!TextUtils.isEmpty(url))
        pageUrl = url;
    }
  }

  /**
   * Makes the web fragment visible again and reapplies swipe-refresh, but only once it is
   * attached.
   */
  private void resumeWebFragment() {
    if (webFragment != null && webFragment.isAdded()) {
      webFragment.onFragmentVisibleHint(true);
      webFragment.setSwipeRefreshEnable(!disableSwipeRefresh);
    }
  }

  /**
   * Switches to web mode and replaces the web container with a new fragment for the current
   * pageUrl; it does nothing if the activity is finishing.
   */
  private void loadWebFragment() {

    if( isFinishing() ) return;

    setNativeMode(false);

    webFragment = SimpleWebViewFragment.newInstance(pageUrl,
        pageTitle,
        pageImageUrl );
    webFragment.trackShareClick(shareTrackInfo);
    webFragment.setSwipeRefreshEnable( !disableSwipeRefresh );
    getSupportFragmentManager().
        beginTransaction().
        replace(R.id.frag_container, webFragment).
        commitAllowingStateLoss();
  }

  /**
   * Points pageUrl at a fixed empty-goods page and shows it in the web fragment.
   */
  private void loadEmptyPage() {
    String url = "https://maijia.shopmall.example/v3/goods/empty?alias=1y5auwsd37hv0&type=shop";
    pageUrl = url;
    loadWebFragment();
  }

  /**
   * A URL counts as a goods link when it has the detail path, or contains both "goods" and
   * "alias"; an empty URL never does.
   */
  private boolean isGoodsUrl() {

    if (TextUtils.isEmpty(pageUrl)) return false;

    if (pageUrl.contains("wscgoods/detail/") || (pageUrl.contains("goods") && pageUrl.contains("alias"))) {
      return true;
    }
    return false;
  }

  /**
   * These overloads fill the missing arguments with empty strings and hand off to the router; the
   * first three pass false where the last passes its flags.
   */
  public static void openGoodsPage(Context context, String goodsAlias) {
    openGoodsPage(context, goodsAlias, "");
  }

  public static void openGoodsPage(Context context, String goodsAlias,String bannerId) {
    openGoodsPage(context, "", goodsAlias, bannerId, "");
  }

  public static void openGoodsPage(Context context,
      String linkUrl,
      String goodsAlias,
      String bannerId,
      String goodsImgPic) {
    ExtendedUrlRouter.openGoodsPage(context, linkUrl, goodsAlias, bannerId, goodsImgPic, false);
  }

  public static void openGoodsPage(Context context,
      String linkUrl,
      String goodsAlias,
      String bannerId,
      String goodsImgPic,
      int flags) {
    ExtendedUrlRouter.openGoodsPage(context, linkUrl, goodsAlias, bannerId, goodsImgPic, flags);
  }

  /**
   * Only web mode needs this: the web fragment is told it is hidden while the activity is paused.
   */
  @Override
  protected void onPause() {
    super.onPause();
    if (!isNativeMode) {
      if (webFragment != null && webFragment.isAdded()) {
        webFragment.onFragmentVisibleHint(false);
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    instanceSaved = true;
  }

  /**
   * In web mode the fragment may handle back itself; otherwise, once state has been saved the
   * activity calls finish directly instead of the default back handling.
   */
  @Override
  public void onBackPressed() {
    if (isNativeMode || webFragment == null || !webFragment.onInterrupterBackPress()) {
      if (instanceSaved) {
        finish();
      } else {
        super.onBackPressed();
      }
    }
  }

  /**
   * Results go to the SKU dialog first, then to any fragment in the web container.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (skuDialog != null) {
      skuDialog.onActivityResult(requestCode, resultCode, data);
    }
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frag_container);
    if (fragment != null) {
      fragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Permission results are passed only to the SKU dialog.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode,
      String[] permissions,
      int[] grantResults) {
    if (skuDialog != null) {
      skuDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * Draws the cached copy for the alias and starts a quiet refresh; returns false, drawing
   * nothing, when there is no alias or no cache entry.
   */
  public boolean restoreFromCache() {
    if (TextUtils.isEmpty(alias)) return false;
    GoodsDetailsEntity entity = (GoodsDetailsEntity) goodsCache.getObject(alias);
    if (entity != null) {
      // initView runs first because showGoodsDetails needs the scroll view, navigator and
      // recommend adapter it sets up.
      initView(false);
      showGoodsDetails(entity);
      fetchGoodsDetails(false);
      return true;
    }
    return false;
  }

  /**
   * Overwrites the cache entry for the current alias, so each alias keeps only its latest copy.
   */
  public void cacheGoodsDetails(GoodsDetailsEntity entity) {
    goodsCache.put(alias, entity);
  }

  /**
   * Default status bar: transparent with dark icons; the menu popup switches it to light icons
   * while open.
   */
  @Override
  public void setupStatusBar() {
    ImmersionBar.with(this)
        .transparentStatusBar()
        .statusBarColor(R.color.transparent)
        .statusBarDarkFont(true)
        .keyboardEnable(true)
        .init();
  }
}
