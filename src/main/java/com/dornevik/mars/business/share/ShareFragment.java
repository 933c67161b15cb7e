/*
 * Builds a goods sharing screen: it gets a rate and share build info for shareInfo.alias, fills a
 * share card (goods image, name, price, commission, QR code, user avatar and nickname) and a
 * poster preview of that card, writes editable share text, and lets the user pick which images to
 * save and share. Control runs initViews, then loadRate, then loadBuildInfo, which calls
 * showPictures and bindShareInfo. When the goods image loads, the card is captured into the poster
 * and imageReady unlocks sharing. Each share target calls saveImages, which rebuilds
 * shareInfo.imgeList from imageCache, then copies the text and hands shareInfo to the chosen item.
 * setShareInfo must run before initViews.
 */
package com.dornevik.mars.business.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dornevik.hunterview.HunterItem;
import com.dornevik.hunterview.HunterView;
import com.dornevik.hunterview.SmartHunterView;
import com.dornevik.mars.R;
import com.dornevik.mars.business.dialog.GoodsShareDialog;
import com.dornevik.mars.business.dialog.ShareGuideDialog;
import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.business.helper.QrImageUtil;
import com.dornevik.mars.business.share.callback.ShareCompleteCallback;
import com.dornevik.mars.business.share.entity.MarsShareHunterItem;
import com.dornevik.mars.business.share.entity.MarsShareToWxItem;
import com.dornevik.mars.business.share.entity.MarsShareToWxTimelineItem;
import com.dornevik.mars.business.share.entity.ShareInfo;
import com.dornevik.mars.business.share.remote.ShareBuildInfo;
import com.dornevik.mars.business.share.remote.ShareItemBuildInfo;
import com.dornevik.mars.business.share.remote.ShareService;
import com.dornevik.mars.business.share.remote.ShareStatusResponse;
import com.dornevik.mars.business.user.remote.CommonSubscriber;
import com.dornevik.mars.commonkit.thread.ThreadUtils;
import com.dornevik.mars.medium.account.AppApi;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.activity.BaseActivity;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.img.ImagePagerActivity_;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.rx.ResponseTransformer;
import com.youzan.mobile.zanlog.ZanLog;
import com.youzan.share.ShareManager;
import com.youzan.ovulaovum.model.ClipboardShareInfo;
import com.youzan.ovulaovum.model.SharePlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Share target grid; its items come from ShareItemFactory.clipboardItems() and clicks are
     * routed in initViews.
     */
    SmartHunterView hunterView;

    TextView rateText;

    LinearLayout contentLayout;

    EditText shareTextEdit;

    TextView saleView;

    TextView saveImgView;

    RoundedImageView goodsImage;

    TextView recommendText;

    ImageView avatarImage;

    ImageView qrCodeImage;

    /**
     * Shared with the share items: saveImages rewrites its imgeList, and loadRate may overwrite
     * its rate with the fetched value.
     */
    ShareInfo shareInfo;

    TextView goodsNameText;

    TextView priceText;

    TextView commissionText;

    LinearLayout activityLayout;

    TextView memberBadge;

    CheckBox itemCheck;

    LinearLayout guaranteeLayout;

    LinearLayout checkLayout;

    FrameLayout picOneLayout;

    ImageView picOneImage;

    CheckBox imageOneCheck;

    FrameLayout picTwoLayout;

    ImageView picTwoImage;

    CheckBox imageTwoCheck;

    FrameLayout picThreeLayout;

    ImageView picThreeImage;

    CheckBox imageThreeCheck;

    FrameLayout sharePosterFrame;

    ImageView posterImage;

    FrameLayout picFourLayout;

    ImageView picFourImage;

    CheckBox imageFourCheck;

    FrameLayout picFiveLayout;

    ImageView picFiveImage;

    CheckBox imageFiveCheck;

    FrameLayout picSixLayout;

    ImageView picSixImage;

    CheckBox imageSixCheck;

    LinearLayout shareCardLayout;

    TextView unusedText;

    /**
     * Holds every picture returned by build info, not only the six shown, so openImagePager lists
     * them all while saveImages reads indexes 0 to 5.
     */
    List<ShareBuildInfo.PicInfo> picList = new ArrayList<>();


    /** 记录生成的分享图片 */
    private HashMap<String, String> imageCache = new HashMap<>();

    /**
     * Gates the share targets and the poster preview; it is set only in the goods image load
     * callback in bindShareInfo.
     */
    private boolean imageReady = false;

    @Override
    public String getPageName() {
        // Passed as the page name to every Tracker event this fragment sends.
        return "goodsshare";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedBar(false);
    }


    /**
     * Must be called before initViews, because loadRate and the click handlers dereference
     * shareInfo without a null check.
     */
    public void setShareInfo(ShareInfo info) {
        shareInfo = info;
    }

    /**
     * Expects all view fields to be bound before it runs; it wires listeners, starts loading and
     * fills the user header.
     */
    void initViews() {
        setTitle("商品分享");
        hunterView.setHunterItemList(ShareItemFactory.clipboardItems());
        // When imageItems() has at most four entries, the column count is set to the number of
        // clipboard items so they fill one row.
        if (ShareItemFactory.imageItems().size() <= 4) {
            hunterView.setColumnNum(ShareItemFactory.clipboardItems().size());
        }
        hunterView.setOnItemClickedListener(new HunterView.OnItemClickedListener() {
            @Override
            public void onItemClicked(final HunterItem item) {
                // Until the poster is ready, every share target only shows the wait toast and does
                // nothing else.
                if (!imageReady) {
                    ToastUtil.showToast("海报生成中，请稍等片刻");
                    return;
                }

                if (item.getTitle() == R.string.wechat_friend) { // 发送给微信好友
                    // Order matters: saveImages fills shareInfo.imgeList before shareItem reads
                    // it, and the text is copied first so it is on the clipboard when the share
                    // opens.
                    saveImages(true);
                    copyShareText();

                    // The share is delayed 400 ms per saved image, so with three images selected
                    // it starts after 1200 ms; with none saved the delay is zero.
                    ThreadUtils.postToMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareItem(item);
                        }
                    }, shareInfo.imgeList.size() * 400);

                    HashMap<String, String> customData = new HashMap<>();
                    customData.put("goods_id", shareInfo.alias);
                    Tracker.trackEvent(getContext(), "click_wechat", "click", "微信好友点击", customData, getPageName());
                } else if (item.getTitle() == R.string.wechat_timeline) { // 发送到朋友圈

                    // Passing false saves without any toast or loading dialog, so an empty
                    // selection simply yields an empty imgeList.
                    saveImages(false);
                    copyShareText();
                    // With more than one image, a guide dialog is shown instead of sharing; when
                    // it completes it launches the package's main activity in a new task, and
                    // nothing happens if that package has no launch intent.
                    if (shareInfo.imgeList.size() > 1) {
                        new ShareGuideDialog(getActivity(), new ShareCompleteCallback() {

                            @Override
                            public void onComplete() {
                                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                                if (launchIntent == null) {
                                    return;
                                }
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setComponent(launchIntent.getComponent());
                                startActivity(intent);
                            }
                        }).show();
                    } else {
                        shareItem(item);
                    }

                    // 发送给微信朋友圈统计
                    HashMap<String, String> customData = new HashMap<>();
                    customData.put("goods_id", shareInfo.alias);
                    Tracker.trackEvent(getContext(), "click_moments", "click", "朋友圈分享点击", customData, getPageName());
                } else { // 复制链接
                    // Any other item, such as copy link, shares directly without saving images or
                    // copying the text.
                    shareItem(item);

                    HashMap<String, String> customData = new HashMap<>();
                    customData.put("goods_id", shareInfo.alias);
                    Tracker.trackEvent(getContext(), "click_url", "click", "复制链接点击", customData, getPageName());
                }
            }

        });

        saleView.setOnClickListener(this);
        saveImgView.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        picOneLayout.setOnClickListener(this);
        picThreeLayout.setOnClickListener(this);
        picTwoLayout.setOnClickListener(this);

        picFourLayout.setOnClickListener(this);
        picFiveLayout.setOnClickListener(this);
        picSixLayout.setOnClickListener(this);

        imageOneCheck.setOnClickListener(this);
        imageTwoCheck.setOnClickListener(this);
        imageThreeCheck.setOnClickListener(this);
        imageFiveCheck.setOnClickListener(this);
        imageFourCheck.setOnClickListener(this);
        imageSixCheck.setOnClickListener(this);

        checkLayout.setOnClickListener(this);
        loadRate();
        // Both the avatar and the recommend line are filled only for a logged-in user with a
        // non-empty value; otherwise the layout defaults remain.
        if (UserManager.getUser() != null) {
            if (!TextUtils.isEmpty(UserManager.getUser().avatar)) {
                Picasso.get().load(UserManager.getUser().avatar).into(avatarImage);
            }
            if (!TextUtils.isEmpty(UserManager.getUser().nickName)) {
                recommendText.setText(String.format("「%s」为你推荐了一个好物", UserManager.getUser().nickName));
            }
        }

        //用户进入分享页
        Tracker.trackEvent(getContext(), "enterpage", "display", "浏览页面", "goodsshare");
    }

    /**
     * Fills the share card and share text from build info; a null argument does nothing, and a
     * missing marketingBuildInfo stops after starting the goods image load.
     */
    private void bindShareInfo(ShareBuildInfo buildInfo) {
        if (buildInfo == null) {
            return;
        }

        // With an empty image URL no load starts, so imageReady never becomes true.
        if (!TextUtils.isEmpty(buildInfo.item.imageUrl)) {
            Picasso.get().load(buildInfo.item.imageUrl).into(goodsImage, new Callback() {
                @Override
                public void onSuccess() {
                    // The capture is posted to the main thread because it reads view state and
                    // updates posterImage, and it runs after the image is drawn so the poster
                    // includes it.
                    ThreadUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // imageReady becomes true only after the goods image has loaded. If
                            // the image URL is empty or the load fails, sharing and the poster
                            // preview stay blocked behind the "please wait" toast; a failed load
                            // also shows the load-failed toast.
                            imageReady = true;
                            Bitmap bitmap = QrImageUtil.captureView(shareCardLayout);
                            posterImage.setImageBitmap(bitmap);
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    ToastUtil.showToast(R.string.toast_error_loaded);
                }
            });
        }

        if (buildInfo.marketingBuildInfo == null) {
            return;
        }

        ShareBuildInfo.MarketingBuildInfo marketingBuildInfo = buildInfo.marketingBuildInfo;

        // 拼接分享文案
        StringBuilder sb = new StringBuilder();
        List<ShareBuildInfo.ActivityInfo> activityList = marketingBuildInfo.activityInfos;
        boolean isCountPrice = false;
        if (activityList != null && !marketingBuildInfo.activityInfos.isEmpty()) {
            for (int i = 0; i < marketingBuildInfo.activityInfos.size(); i++) {

                // Types 1 and 2 show the activity layout and set the price label mode; when
                // several entries have these types the last one's calculatePrice wins. Type 3
                // shows the member badge; other types change nothing.
                if (marketingBuildInfo.activityInfos.get(i).type == 1 ||
                        marketingBuildInfo.activityInfos.get(i).type == 2) {
                    activityLayout.setVisibility(View.VISIBLE);
                    isCountPrice = marketingBuildInfo.activityInfos.get(i).calculatePrice;
                } else if (marketingBuildInfo.activityInfos.get(i).type == 6) {
                    // 类型 6 不做处理
                } else if (marketingBuildInfo.activityInfos.get(i).type == 3) {
                    memberBadge.setVisibility(View.VISIBLE);
                } else {
                    int type = marketingBuildInfo.activityInfos.get(i).type;
                }


            }

            // The headline always uses the first activity entry's text, whatever its type.
            sb.append(String.format("【%s】\u2757\ufe0f", marketingBuildInfo.activityInfos.get(0).activityText));
        }

        goodsNameText.setText(buildInfo.item.goodsName);


        // Commission is a value in fen formatted by PriceFormatter, like the prices below.
        commissionText.setText(PriceFormatter.formatFenPriceSimple(buildInfo.detailBuildInfo.estimationCommission));

        // 生成二维码
        if (!TextUtils.isEmpty(shareInfo.link)) {
            try {
                Bitmap qrImg = QrImageUtil.decodeBase64Image(buildInfo.urlInfoResponse.xcxQrCode);
                qrCodeImage.setImageBitmap(qrImg);
                Bitmap bitmap = QrImageUtil.captureView(shareCardLayout);
                posterImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        long finalPrice = buildInfo.marketingBuildInfo.finalPrice;


        // A final price of zero or less falls back to the item price; for example finalPrice 0
        // with price 9900 shows and shares 9900 fen.
        if (buildInfo.marketingBuildInfo.finalPrice <= 0) {
            finalPrice = buildInfo.item.price;
        }

        priceText.setText(CommonUtils.buildLeadingSmallSpan(PriceFormatter.formatFenPriceSimple(finalPrice), 0.6f));

        sb.append(buildInfo.item.goodsName);
        sb.append("\n");
        // The original-price line appears only when a discount exists: finalPrice 7900 below price
        // 9900 adds it, while equal prices skip it.
        if (finalPrice < buildInfo.item.price) {
            sb.append("【原价】");
            sb.append(PriceFormatter.formatFenPriceSimple(buildInfo.item.price));
            sb.append("\n");
        }
        // The label depends on the calculatePrice flag taken from the activity loop; with no type
        // 1 or 2 entry it stays false.
        if (isCountPrice) {
            sb.append("【劵后价】");
        } else {
            sb.append("【特惠价】");
        }
        sb.append(PriceFormatter.formatFenPriceSimple(finalPrice));
        sb.append("\n");

        // The sold count line is added only for counts above zero.
        if (buildInfo.item.totalSoldNum > 0) {
            sb.append("【已售出】");
            sb.append(buildInfo.item.totalSoldNum);
            sb.append("件");
            sb.append("\n");
        }
        // The link is appended even when empty, so the text always ends with the link label.
        sb.append("【购买链接】").append(shareInfo.link);
        shareTextEdit.setText(sb.toString());
        // The card checkbox starts checked, so by default saveImages captures the share card.
        itemCheck.setChecked(true);

    }


    /**
     * Shows the rate and then loads build info. The progress bar shown here is hidden by the
     * build-info callbacks, or when the rate response is rejected.
     */
    private void loadRate() {

        ShareService shareService;
        // A logged-in user gets the authenticated service; the same instance is reused for the
        // build info call.
        if (UserManager.isLoggedIn()) {
            shareService = ServiceFactory.createAuthService(ShareService.class);
        } else {
            shareService = ServiceFactory.createService(ShareService.class);
        }

        showProgressBar();
        // A rate already at 0 or above skips the network call. The text shows rate divided by 100;
        // with an integer rate of 1550 that is 15 and displays as 15%.
        if (shareInfo.rate >= 0) {
            rateText.setText(String.format("%s%%", shareInfo.rate / 100));

            loadBuildInfo(shareService);
        } else {
            final ShareService rateService = shareService;
            shareService.getRate().compose(new ResponseTransformer<>(getActivity()))
                    .subscribe(new CommonSubscriber(getActivity()) {
                        @Override
                        public void onNext(Object response) {
                            onRateLoaded((ShareStatusResponse) response);
                        }

                        public void onRateLoaded(ShareStatusResponse response) {
                            // A missing status or negative rate stops here after hiding the
                            // progress bar, so build info is never loaded and sharing stays
                            // locked.
                            if (response.getStatus() == null || response.getStatus().getRate().intValue() < 0) {
                                hideProgressBar();
                                return;
                            }

                            rateText.setText(String.format("%s%%", response.getStatus().getRate().intValue() / 100));
                            // The fetched rate is written back to shareInfo because loadBuildInfo
                            // sends shareInfo.rate with the request.
                            shareInfo.rate = response.getStatus().getRate();
                            loadBuildInfo(rateService);

                        }
                    });
        }
    }

    private void loadBuildInfo(ShareService shareService) {


        // Requests build info for the goods alias at the current rate; the boolean and numeric
        // flags are passed as they are to ShareService.buildInfo.
        shareService.buildInfo(shareInfo.alias, shareInfo.rate, true, true, true, true, true, 2, true).compose(new ResponseTransformer<>(getActivity()))
                .subscribe(new CommonSubscriber(getActivity()) {
                    @Override
                    public void onNext(Object response) {
                        onBuildInfoLoaded((ShareItemBuildInfo) response);
                    }

                    public void onBuildInfoLoaded(ShareItemBuildInfo info) {


                        // The progress bar is hidden first so it also disappears on the early
                        // return below.
                        hideProgressBar();
                        // A null info, a missing item or an empty picture list skips both the
                        // pictures and bindShareInfo, which leaves imageReady false.
                        if (info == null || info.response.item == null || info.response.item.picList.size() <= 0) {
                            return;
                        }

                        showPictures(info.response.item.picList);

                        guaranteeLayout.setVisibility(info.response.item.youzanGuarantee ? View.VISIBLE : View.GONE);

                        bindShareInfo(info.response);

                    }

                    @Override
                    public void onError(ApiException e) {
                        // The parent handler runs first, then the progress bar started in loadRate
                        // is hidden.
                        super.onError(e);
                        hideProgressBar();
                    }
                });

    }

    /***
     * 展示商品图片
     */
    private void showPictures(List<ShareBuildInfo.PicInfo> pictures) {

        // Returns when the view fields are not bound, for example if the response arrives after
        // the views are gone.
        if(picOneLayout == null){
            return;
        }

        if (pictures == null || pictures.isEmpty()) {
            return;
        }

        picList = pictures;

        // Each branch shows the first N slots, up to six, and loads each picture resized to 300 dp
        // square; pictures past the sixth get no slot.
        if (pictures.size() == 1) {
            Picasso.get().load(pictures.get(0).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picOneImage);
            picOneLayout.setVisibility(View.VISIBLE);

        } else if (pictures.size() == 2) {
            picOneLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(pictures.get(0).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picOneImage);
            picTwoLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(pictures.get(1).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picTwoImage);
        } else if (pictures.size() == 3) {
            picOneLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(pictures.get(0).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picOneImage);
            picTwoLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(pictures.get(1).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picTwoImage);
            picThreeLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(pictures.get(2).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picThreeImage);
        } else if (pictures.size() == 4) {
            picOneLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(pictures.get(0).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picOneImage);
            picTwoLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(pictures.get(1).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picTwoImage);
            picThreeLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(pictures.get(2).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picThreeImage);
            picFourLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(pictures.get(3).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picFourImage);

        } else if (pictures.size() == 5) {
            picOneLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(pictures.get(0).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picOneImage);
            picTwoLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(pictures.get(1).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picTwoImage);
            picThreeLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(pictures.get(2).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picThreeImage);
            picFourLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(pictures.get(3).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picFourImage);
            picFiveLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(pictures.get(4).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picFiveImage);

        } else if (pictures.size() > 5) {
            picOneLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(pictures.get(0).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picOneImage);
            picTwoLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(pictures.get(1).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picTwoImage);
            picThreeLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(pictures.get(2).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picThreeImage);
            picFourLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(pictures.get(3).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picFourImage);
            picFiveLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(pictures.get(4).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picFiveImage);
            picSixLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(pictures.get(5).url).resize(ResourceUtil.dpToPx(300.0), ResourceUtil.dpToPx(300.0)).into(picSixImage);
        }

    }


    /**
     * Each branch casts to MarsShareHunterItem and calls share with shareInfo and a listener whose
     * callbacks do nothing; an item that is none of these types is ignored.
     */
    protected void shareItem(HunterItem item) {
        if (item instanceof MarsShareToWxItem) {
            MarsShareHunterItem shareItem = (MarsShareHunterItem) item;
            shareItem.share(getActivity(), shareInfo, new MarsShareHunterItem.MarsShareListener() {
                @Override
                public void onShareSuccess() {
                }

                @Override
                public void onShareFailed() {
                }
            });
        } else if (item instanceof MarsShareToWxTimelineItem) {
            MarsShareHunterItem shareItem = (MarsShareHunterItem) item;
            shareItem.share(getActivity(), shareInfo, new MarsShareHunterItem.MarsShareListener() {
                @Override
                public void onShareSuccess() {
                }

                @Override
                public void onShareFailed() {
                }
            });
        } else if (item instanceof MarsShareHunterItem) {
            MarsShareHunterItem shareItem = (MarsShareHunterItem) item;
            shareItem.share(getActivity(), shareInfo, new MarsShareHunterItem.MarsShareListener() {
                @Override
                public void onShareSuccess() {
                }

                @Override
                public void onShareFailed() {
                }
            });
        }
    }

    /**
     * Builds a clipboard share request from the current text in shareTextEdit, with install
     * checking on, and passes it to ShareManager; any exception prints its trace and shows the
     * copy failed toast.
     */
    public void copyShareText() {

        try {
                // This local ShareInfo object shadows the field of the same name for the rest of
                // the try block.
                ClipboardShareInfo shareInfo = new ClipboardShareInfo();
                shareInfo.setActivity(getActivity());
                shareInfo.setPlatform(SharePlatform.CLIPBOARD);

                shareInfo.setLocalImagePath(
                        shareTextEdit.getText().toString());


                shareInfo.setCheckInstall(true);
                shareInfo.setVideoUrl("分享文案已复制");

                ShareManager.INSTANCE.share(shareInfo);


        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(R.string.copy_failed);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sale:
                // The sale view opens the goods share dialog, and the save view saves the checked
                // images with toasts.
                new GoodsShareDialog(getActivity()).show();
                break;
            case R.id.tv_save_img: //保存图片
                saveImages(true);
                break;
            case R.id.ll_content:
                // The card preview needs a ready poster, and it opens the pager at position 0, the
                // cached card image.
                if (!imageReady) {
                    ToastUtil.showToast("海报生成中，请稍等片刻");
                    return;
                }
                openImagePager(0);
                break;
            // This inverts the checkbox state directly.
            case R.id.item_check:
                boolean checked = itemCheck.isChecked();
                itemCheck.setChecked(!checked);
                break;
            case R.id.fl_one:
                // The picture slots open positions 1 to 6 because position 0 of the pager list is
                // the card image.
                openImagePager(1);
                break;
            case R.id.fl_two:
                openImagePager(2);
                break;
            case R.id.fl_three:
                openImagePager(3);
                break;
            case R.id.fl_four:
                openImagePager(4);
                break;
            case R.id.fl_five:
                openImagePager(5);
                break;
            case R.id.fl_six:
                openImagePager(6);
                break;
            case R.id.tv_copy:
                copyShareText();
                break;
            default:
                break;
        }
    }

    /**
     * The pager list is the image cached under key itemCheck followed by every URL in picList,
     * passed as a JSON string together with the start position.
     */
    private void openImagePager(int pos1) {
        ArrayList<String> imageList = new ArrayList<String>();

        imageList.add(imageCache.get("itemCheck"));
        for (int i = 0; i < picList.size(); i++) {
            imageList.add(picList.get(i).url);
        }

        Log.e("ShareFragment","-------->imageList = "+ JSON.toJSONString(imageList));
        ImagePagerActivity_.builder(getContext()).flags(1 << 26).withImageList(JSON.toJSONString(imageList)).withPosition(pos1).start();
    }

    /**
     * Returns true when a non-empty path for key is already cached or a new capture of view is
     * saved; an exception is logged and gives false. Later calls with the same key reuse the
     * stored path instead of capturing again.
     */
    private boolean cacheViewImage(String key, View view) {
        String path = "";
        try {
            if (!TextUtils.isEmpty(imageCache.get(key))) {
                path = imageCache.get(key);
            } else {
                path = QrImageUtil.saveViewImage(getContext(), view);
                imageCache.put(key, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZanLog.verbose("ShareFragment","保存图片报错 message= " + e.getMessage() );
        }

        return !TextUtils.isEmpty(path);
    }

    /**
     * Downloads url only when key has no non-empty path yet and stores whatever comes back, so an
     * empty result is retried on the next call; returns whether the path is non-empty.
     */
    private boolean cacheImageUrl(String key, String url) {
        String path = "";
        if (!TextUtils.isEmpty(imageCache.get(key))) {
            path = imageCache.get(key);
        } else {
            path = AppApi.downloadAndStoreImage(getContext(),url);
            imageCache.put(key, path);
        }
        return !TextUtils.isEmpty(path);
    }

    /***
     * 保存图片
     */
    private void saveImages(boolean isToast) {

        // Returns quietly when the fragment is detached, since saving and the loading dialog need
        // the activity.
        if(getActivity() == null){
            return;
        }

        boolean result = false;
        // The list is cleared first so each call rebuilds it only from the images checked now.
        shareInfo.imgeList.clear();
        // With nothing checked, the list stays empty and only the toast variant reports it.
        if (!itemCheck.isChecked() && !imageOneCheck.isChecked() &&
                !imageTwoCheck.isChecked() && !imageThreeCheck.isChecked() && !imageFourCheck.isChecked() &&
                !imageFiveCheck.isChecked() && !imageSixCheck.isChecked()) {

            if (isToast) {
                ToastUtil.showToast("请至少选择 1 张图片");
            }
            return;
        } else {
            if (isToast) {
                ToastUtil.showToast("图片正在自动保存中");
                ((BaseActivity) getActivity()).showLoading();
            }

        }

        // The card checkbox is hidden while the card is captured and shown again at the end on
        // either outcome.
        if (itemCheck.isChecked()) {
            itemCheck.setVisibility(View.INVISIBLE);
            result = cacheViewImage("itemCheck",shareCardLayout);
            if (result) {
                shareInfo.imgeList.add(imageCache.get("itemCheck"));
            }
        }

        if (imageOneCheck.isChecked()) {
            // Each picture checkbox reads picList at its own index, so checkbox N needs picList to
            // hold at least N entries.
            result = cacheImageUrl("imageOne",picList.get(0).url);
            if (result) {
                shareInfo.imgeList.add(imageCache.get("imageOne"));
            }
        }

        if (imageTwoCheck.isChecked()) {
            result = cacheImageUrl("imageTwo",picList.get(1).url);
            if (result) {
                shareInfo.imgeList.add(imageCache.get("imageTwo"));
            }
        }

        if (imageThreeCheck.isChecked()) {

            result = cacheImageUrl("imageThree",picList.get(2).url);
            if (result) {
                shareInfo.imgeList.add(imageCache.get("imageThree"));
            }
        }

        if (imageFourCheck.isChecked()) {

            result = cacheImageUrl("imageFour",picList.get(3).url);
            if (result) {
                shareInfo.imgeList.add(imageCache.get("imageFour"));
            }
        }

        if (imageFiveCheck.isChecked()) {

            result = cacheImageUrl("imageFive",picList.get(4).url);
            if (result) {
                shareInfo.imgeList.add(imageCache.get("imageFive"));
            }
        }

        if (imageSixCheck.isChecked()) {
            result = cacheImageUrl("imageSix",picList.get(5).url);
            if (result) {
                shareInfo.imgeList.add(imageCache.get("imageSix"));
            }
        }

        // result holds the outcome of the last checked image, so it decides which toast shows.
        if (result) {
            if (isToast) {
                ((BaseActivity) getActivity()).hideLoading();
                ToastUtil.showToast("图片已保存到相册");

            }
            itemCheck.setVisibility(View.VISIBLE);

        } else {
            if (isToast) {
                ((BaseActivity) getActivity()).hideLoading();
                ToastUtil.showToast("保存失败，请重新保存");

            }
            itemCheck.setVisibility(View.VISIBLE);

        }

    }


}
