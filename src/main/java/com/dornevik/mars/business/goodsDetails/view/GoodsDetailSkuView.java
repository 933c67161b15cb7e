/*
 * Shows a goods item's specification (SKU) row. bind fills it from the details entity, and
 * updateSelection later refreshes the label and the low-stock hint as the user picks a
 * combination. bind lists the tree's dimension names, puts up to five distinct SKU images into the
 * flex layout and writes a count line. It hides the whole row when the goods has no SKU or no
 * image. The view fields start null and are filled by the subclass GoodsDetailSkuView_ once its
 * layout is inflated, so both methods need that to have happened. updateSelection also needs bind
 * to have run first, because it reads the stored skus.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.entity.GoodsDetailsEntity;
import com.dornevik.mars.business.goodsDetails.entity.SkuListItemBean;
import com.dornevik.mars.business.goodsDetails.entity.SkuTreeBean;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 规格选择
 */

public class GoodsDetailSkuView extends FrameLayout {


    /**
     * Name of the first tree dimension; bind sets it only when the SKU list is non-empty,
     * otherwise it stays null.
     */
    public String firstSkuName;
    TextView skuText;
    TextView stockText;
    LinearLayout skuLayout;
    FlexboxLayout imageLayout;
    TextView statusText;
    TextView countText;
    /**
     * Kept by bind so that updateSelection can rebuild the default label from the same tree.
     */
    private GoodsDetailsEntity.SkusBean skus;

    public GoodsDetailSkuView(@NonNull Context context) {
        super(context);
    }

    public GoodsDetailSkuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailSkuView(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(GoodsDetailsEntity entity) {
        skus = entity.skus;
        GoodsDetailsEntity.SkusBean skusBean = entity.skus;
        if (skusBean.noneSku) {
            skuLayout.setVisibility(GONE);
        } else {
            skuLayout.setVisibility(VISIBLE);
        }

        // Starts in the unselected state; updateSelection switches it once a combination is
        // chosen.
        statusText.setText("选择");

        // Joins each dimension name with a trailing space, so tree keys A and B give "A B "; an
        // empty tree leaves skuText unchanged.
        if (skus.tree.size() > 0) {
            StringBuilder skuStr = new StringBuilder();
            for (SkuTreeBean bean : skus.tree) {
                skuStr.append(bean.k).append(" ");
            }
            skuText.setText(skuStr.toString());
        }

        if (skusBean.list != null && skusBean.list.size() > 0) {

            // Reads the first tree entry, so a non-empty list assumes a non-empty tree.
            firstSkuName = entity.skus.tree.get(0).k;
            if (imageLayout != null) {
                // Clears images from any earlier bind so that rebinding does not add them a second
                // time.
                imageLayout.removeAllViews();
                List<String> imgUrls = new ArrayList();
                for (SkuListItemBean listBean : skusBean.list) {
                    if (!TextUtils.isEmpty(listBean.skuImg)) {

                        // Keeps distinct non-empty URLs in first-seen order, so skuImg values a,
                        // a, "", b give [a, b].
                        if (imgUrls.size() > 0) {
                            boolean isEixist = false;
                            for (String i : imgUrls) {
                                if (i.equals(listBean.skuImg)) {
                                    isEixist = true;
                                    break;
                                }
                            }
                            if (!isEixist) {
                                imgUrls.add(listBean.skuImg);
                            }
                        } else {
                            imgUrls.add(listBean.skuImg);
                        }
                    }
                }

                // Integer division gives a square thumbnail slot, e.g. a 1080 px screen gives 83
                // px; the same params object is shared by every image added below.
                int width = ResourceUtil.getScreenWidth() / 13;
                FlexboxLayout.LayoutParams itemParams = new FlexboxLayout.LayoutParams(width, width);
                itemParams.rightMargin = ResourceUtil.dpToPx(12.0);
                if (imgUrls.size() > 0) {

                    // at most five distinct sku images are shown
                    for (int i = 0; i < imgUrls.size(); i++) {
                        if (i >= 5) {
                            break;
                        }
                        RoundedImageView imageView = new RoundedImageView(getContext());
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setCornerRadiusDimen(R.dimen.dimen_4);
                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        imageLayout.addView(imageView, itemParams);
                        Picasso.get()
                                .load(imgUrls.get(i))
                                .resize(ResourceUtil.dpToPx(50.0), ResourceUtil.dpToPx(50.0))
                                .into(imageView);
                    }

                    // Counts all distinct images, not just the five shown: seven URLs show five
                    // thumbnails but the text says 7.
                    countText.setText(String.format("共%s种%s可选择", imgUrls.size(), firstSkuName));
                } else {
                    // With a SKU list but no image at all, the whole row is hidden, even when
                    // noneSku is false.
                    skuLayout.setVisibility(GONE);
                }
            }

        }

    }


    void afterViewsBound() {

    }

    /**
     * @param skuPathStr 当前选中的sku组合字符串，有的需要直接展示
     * @param skuInfo    当前选中的sku组合信息，里面有当前组合的库存信息
     */
    public void updateSelection(String skuPathStr, SkuListItemBean skuInfo) {
        // A non-empty path is shown as it is, under the selected label; an empty or null path
        // falls back to the joined dimension names, as in bind.
        if (!TextUtils.isEmpty(skuPathStr)) {
            statusText.setText("已选");
            skuText.setText(skuPathStr);
        } else {
            statusText.setText("选择");
            StringBuilder skuStr = new StringBuilder();
            for (SkuTreeBean bean : skus.tree) {
                skuStr.append(bean.k).append(" ");
            }
            skuText.setText(skuStr.toString());
        }

        if (skuInfo != null) {
            // Shows the hint only below 10 units: stockNum 3 gives "(仅剩3件)", while 10 or more, or
            // a null skuInfo, hides it.
            if (skuInfo.stockNum < 10) {
                stockText.setVisibility(VISIBLE);
                stockText.setText(String.format("(仅剩%s件)", skuInfo.stockNum));
            } else {
                stockText.setVisibility(GONE);
            }
        } else {
            stockText.setVisibility(GONE);
        }
    }
}
