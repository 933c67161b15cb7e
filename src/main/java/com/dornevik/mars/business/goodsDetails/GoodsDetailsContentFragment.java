/*
 * Shows a goods item's rich description as a vertical list of paragraph views, plus a
 * price-description image that a click toggles. init() expects mContentContainer, llPackUp,
 * imageView and tvPackUp to be assigned already, as GoodsDetailsContentFragment_ does before
 * calling it. It renders only if an entity is present at that moment, so setEntity must come
 * before the view is created; a later setEntity does not redraw.
 */
package com.dornevik.mars.business.goodsDetails;

import android.support.annotation.Keep;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.found.article.ArticleGoodsParagraphView;
import com.dornevik.mars.business.found.article.ArticleParagraphEntity;
import com.dornevik.mars.business.found.article.ArticleParagraphFactory;
import com.dornevik.mars.business.goodsDetails.entity.GoodsDetailsEntity;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ViewUtils;

import java.util.List;

@Keep
public class GoodsDetailsContentFragment extends BaseFragment {

    LinearLayout mContentContainer;

    private GoodsDetailsEntity entity;
    LinearLayout llPackUp;
    ImageView imageView;
    TextView tvPackUp;

    /**
     * Starts false, so the first click moves to the shown state.
     */
    boolean isDescription;

    void init(){
        if (entity != null) {
            render();
        }
        llPackUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips first, then acts on the new value. True shows the pack-up icon and the
                // image; false shows the down icon and hides the image with GONE, so it takes no
                // space.
                isDescription = !isDescription;
                if (isDescription) {
                    tvPackUp.setCompoundDrawablesWithIntrinsicBounds(null,null,ResourceUtil.getDrawable(R.drawable.ic_goods_detail_pack_up),null);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    tvPackUp.setCompoundDrawablesWithIntrinsicBounds(null,null,ResourceUtil.getDrawable(R.drawable.ic_goods_down),null);
                    imageView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setEntity(GoodsDetailsEntity entity) {
        this.entity = entity;
    }

    @Override
    public String getPageName() {
        return "";
    }

    /**
     * Rebuilds the container from entity.richInfo. A null list leaves the container empty, and
     * paragraphs for which the factory returns null are skipped.
     */
    private void render() {
        try {
            mContentContainer.removeAllViews();
            List<ArticleParagraphEntity> paragraphs = entity.richInfo;
            if (paragraphs != null) {
                mContentContainer.removeAllViews();
                for (ArticleParagraphEntity paragraph : paragraphs) {
                    View view = ArticleParagraphFactory.createViewWithGoodsImage(getContext(), paragraph);
                    if (view != null) {
                      // Text paragraphs get the dimen_12 margin on left, right and bottom. Every
                      // other type is stretched to full width (-1 is MATCH_PARENT) with zero top
                      // and bottom margins.
                      if (paragraph.type == ArticleParagraphEntity.Type.text) {
                          ViewUtils.createLayoutBuilder(view)
                                  .setTopMargin(R.dimen.dimen_0)
                                  .setLeftMargin(R.dimen.dimen_12).setRightMargin(R.dimen.dimen_12)
                                  .setBottomMargin(R.dimen.dimen_12)
                                  .apply();
                      } else {
                          ViewUtils.createLayoutBuilder(view)
                                  .width(-1)
                                  .setTopMargin(R.dimen.dimen_0)
                                  .setBottomMargin(R.dimen.dimen_0)
                                  .apply();
                      }
                      mContentContainer.addView(view);
                    }
                    if (view instanceof ArticleGoodsParagraphView) {

                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop and is only logged, leaving the paragraphs added so far
            // on screen.
            e.printStackTrace();
        }
    }
}
