/*
 * Shows one goods paragraph of an article: a cover picture and a goods panel with title, price and
 * a struck-through original price. The URL's form picks the cover path: animated through
 * YzImgView, remote through Picasso, or inline base64 data decoded to a bitmap. The subclass fills
 * the view fields before init runs, and setParagraph binds only once imageCover exists.
 * trackBannerView reads paragraph.goods, so it must follow setParagraph; the bannerId it stores is
 * appended to the goods URL by both click listeners.
 */
package com.dornevik.mars.business.found.article;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.GoodsDetailsActivity;
import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.business.helper.UrlUtils;
import com.dornevik.mars.medium.util.ImageUtils;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.util.ViewUtils;
import com.squareup.picasso.Picasso;
import com.youzan.yzimg.ImageConfig;
import com.youzan.yzimg.ImageLoadListener;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleGoodsParagraphView extends FrameLayout {

    /**
     * The listeners read this when clicked, so replacing it through setParagraph changes where
     * later taps lead.
     */
    ArticleParagraphEntity paragraph;

    YzImgView gifCover;
    ImageView imageCover;
    View goodsInfoLayout;
    TextView goodsTitle;
    TextView goodsPrice;
    TextView salePrice;
    TextView buyButton;
    //商品横幅banner id
    private String bannerId;

    public ArticleGoodsParagraphView(@NonNull Context context) {
        super(context);
    }

    /**
     * bannerId is stored before the check, so clicks carry it even when no event is sent. With a
     * non-empty bannerId, this needs paragraph and paragraph.goods set, because it reads
     * goods.alias.
     */
    public void trackBannerView(String bannerId,String originBannerId) {
        this.bannerId = bannerId;

        // Sends the view event only when StringUtil.isAllNotEmpty(bannerId) is true and the
        // paragraph is not yet marked. isBury lives on the entity, so each entity reports once,
        // even across several views.
        if (StringUtil.isAllNotEmpty(bannerId) && !paragraph.isBury) {
            HashMap<String,String> customFields = new HashMap<>();

            // Builds a one-element list whose map gives the goods alias as both item_id and
            // goods_id. JsonUtils then serializes it into the view_objs field.
            List viewObjs = new ArrayList();
            Map contents = new HashMap();
            contents.put("item_id",paragraph.goods.alias);
            contents.put("item_type","goods");
            contents.put("goods_id",paragraph.goods.alias);
            contents.put("banner_id",bannerId);
            if (StringUtil.isAllNotEmpty(originBannerId)){
                contents.put("origin_banner_id",originBannerId);
            }
            viewObjs.add(contents);

            if (viewObjs.size() > 0) {
                customFields.put("view_objs", JsonUtils.toJson(viewObjs));
                Tracker.trackEvent(getContext(),"view","view",customFields,"article_detail");
                paragraph.isBury = true;

            }
        }
    }

    /**
     * The paragraph is stored even before the views are bound. Binding is skipped in that case
     * because imageCover is still null.
     */
    public void setParagraph(ArticleParagraphEntity paragraph) {
        this.paragraph = paragraph;
        if (paragraph != null && imageCover != null){
            bindImage();
            bindGoods();
        }

    }

    /**
     * When reached through create(), paragraph is still null here, so bindImage and bindGoods do
     * nothing and the real binding comes from setParagraph.
     */
    void init(){
        ViewUtils.createLayoutBuilder(this)
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .setTopMargin(R.dimen.activity_vertical_margin)
                .apply();

        imageCover.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        gifCover.setBackgroundColor(ResourceUtil.getColor(R.color.bg_grey));

        bindImage();
        bindGoods();

        // Opens the same goods page as tapping the whole view, and does nothing without a
        // non-empty goods URL.
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isAllNotEmpty(paragraph.goods.url)) {
                    GoodsDetailsActivity.openGoodsPage(getContext(), UrlUtils.appendParamIfAbsent(paragraph.goods.url, "banner_id", bannerId));
                }

            }
        });
    }

    /**
     * Without goods, the panel is hidden and the root click listener removed, so a reused view
     * doesn't open the previous goods.
     */
    private void bindGoods() {
        if (paragraph != null && goodsInfoLayout != null){
            if (paragraph.goods != null){
                goodsInfoLayout.setVisibility(View.VISIBLE);
                goodsTitle.setText(paragraph.goods.title);
                goodsPrice.setText(paragraph.goods.getFormatPrice());
                // The struck-through text shows goods.price, while goodsPrice shows
                // getFormatPrice. The struck-through price is hidden when salePrice and price
                // compare equal with ==.
                if (paragraph.goods.salePrice == paragraph.goods.price) {
                    salePrice.setVisibility(GONE);
                } else {
                    salePrice.setVisibility(VISIBLE);
                }
                salePrice.setText(PriceFormatter.formatFenPrice(paragraph.goods.price));
                // setFlags replaces every paint flag with strike-through alone, so the next line
                // turns anti-aliasing back on.
                salePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                salePrice.getPaint().setAntiAlias(true);

                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtil.isAllNotEmpty(paragraph.goods.url)) {
                            GoodsDetailsActivity.openGoodsPage(getContext(), UrlUtils.appendParamIfAbsent(paragraph.goods.url, "banner_id", bannerId));
                        }
                    }
                });

            } else {
                goodsInfoLayout.setVisibility(View.GONE);
                setOnClickListener(null);
            }
        }
    }

    /**
     * The first matching URL form wins: ".gif" anywhere, then an http prefix, then a data prefix.
     * Any other non-empty URL leaves the covers unchanged. Every Throwable, including a decode
     * failure, is caught and only printed.
     */
    private void bindImage() {
        if (paragraph != null && StringUtil.isAllNotEmpty(paragraph.imageUrl)){
            try {
                // This is the screen width minus 15dp per side. If the screen is 1080px and
                // dpToPx(15.0) gives 45, width is 990 and Picasso requests a 495-wide image.
                int width = ResourceUtil.getScreenWidth() - 2 * ResourceUtil.dpToPx(15.0);
                if (paragraph.imageUrl.contains(".gif")) {
                    gifCover.setVisibility(VISIBLE);
                    imageCover.setVisibility(GONE);
                    ImageConfig imageConfig = gifCover.getImageConfig();
                    // The animated image is requested at a third of the screen width, e.g. 360 on
                    // a 1080px screen. onLoaded sets the displayed height separately.
                    imageConfig.resizeWidth = ResourceUtil.getScreenWidth() / 3;
                    imageConfig.playAnimation = true;
                    gifCover.getOrCreateImageController().setAutoPlayAnimations(true);
                    gifCover.load(paragraph.imageUrl, new ImageLoadListener() {
                        @Override
                        public void onLoaded() {
                            if (gifCover == null) {
                                return;
                            }
                            if(getWidth()<=0){
                                return;
                            }
                            // keep the image's aspect ratio across the padded screen width
                            int h = (ResourceUtil.getScreenWidth() - 2 * ResourceUtil.dpToPx(15.0)) * getImageHeight() / getImageWidth();
                            // Multiplying before dividing keeps integer precision: padded width
                            // 990 with a 600x400 image gives 990*400/600 = 660. Setting both the
                            // minimum and maximum height pins the view to that value.
                            gifCover.setMinimumHeight(h);
                            gifCover.setMaxHeight(h);
                            gifCover.invalidate();

                        }

                        @Override
                        public void onFailed(Throwable throwable) {

                        }
                    });

                } else if (paragraph.imageUrl.startsWith("https") || paragraph.imageUrl.startsWith("http")) {
                    gifCover.setVisibility(GONE);
                    imageCover.setVisibility(VISIBLE);
                    String imageUrl = paragraph.imageUrl;
                    Picasso.get().load(ViewUtils.getResizedImageUrl(imageUrl, width /2,
                            false)).into(imageCover);
                } else if (paragraph.imageUrl.startsWith("data")) {
                    gifCover.setVisibility(GONE);
                    imageCover.setVisibility(VISIBLE);
                    Bitmap bitmap = ImageUtils.decodeBase64Bitmap(paragraph.imageUrl);
                    if (bitmap != null) {
                        imageCover.setImageBitmap(bitmap);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
