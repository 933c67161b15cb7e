/*
 * Renders one article's detail body: title, publish date, read count, an optional introduction,
 * and one view per content paragraph. setArticle stores the article and a preceding banner id, and
 * renders at once only when views are already bound; otherwise init, called after the view
 * subclass binds its views, does the rendering. Goods paragraphs are numbered in order, and each
 * reports a tracking banner id.
 */
package com.dornevik.mars.business.found.ui;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.business.found.article.ArticleGoodsParagraphView;
import com.dornevik.mars.business.found.article.ArticleParagraphEntity;
import com.dornevik.mars.business.found.article.ArticleParagraphFactory;
import com.dornevik.mars.business.found.entity.ArticleDetailEntity;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.DateUtils;
import com.dornevik.mars.medium.util.StringUtil;

import java.util.List;

@Keep
public class ArticleContentFragment extends BaseFragment {

    private ArticleDetailEntity mArticle;

    private String mPreBannerId;

    TextView mArticleTitle;

    TextView mDate;

    TextView mReadNum;

    LinearLayout mContentContainer;

    LinearLayout llIntroduction;
    TextView tvIntroduction;

    /**
     * mReadNum stands in for all bound views here: it is null before binding and after the view is
     * destroyed, when render would hit null views.
     */
    public void setArticle(ArticleDetailEntity article, String preBannerId) {
        mArticle = article;
        mPreBannerId = preBannerId;
        if (mArticle != null && mReadNum != null) {
            render();
        }
    }

    void init() {
        if (mArticle != null) {
            render();
        }
    }

    private void render() {
        mArticleTitle.setText(mArticle.title);
        mDate.setText(DateUtils.formatShortDate(mArticle.publishAt));
        mReadNum.setText(CommonUtils.formatCountWan(mArticle.exposureNum));

        if (!TextUtils.isEmpty(mArticle.desc)) {
            llIntroduction.setVisibility(View.VISIBLE);
            tvIntroduction.setText(mArticle.desc);
        } else {
            llIntroduction.setVisibility(View.GONE);
        }

        try {
            int index = 0;//商品的index，用于埋点
            mContentContainer.removeAllViews();//避免复用重复内容
            mArticle.initContent();
            List<ArticleParagraphEntity> lists = mArticle.getContentList();
            if (lists != null) {
                mContentContainer.removeAllViews();//避免复用重复内容
                for (ArticleParagraphEntity paragraphData : lists) {
                    View itemView = ArticleParagraphFactory.createView(getContext(), paragraphData);
                    if (itemView != null) {
                        mContentContainer.addView(itemView);
                    }

                    // Only goods paragraph views advance index, so the first goods view gets 0
                    // even when text paragraphs come before it; paragraphData.goods is read only
                    // in this case.
                    if (itemView instanceof ArticleGoodsParagraphView) {
                        ((ArticleGoodsParagraphView) itemView).trackBannerView(buildGoodsItemBannerId(
                                CommonUtils.generateRandomId(), index, paragraphData.goods.alias), mPreBannerId);
                        index++;
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the rest of the paragraph loop, while the header fields set above
            // stay shown.
            e.printStackTrace();
        }
    }

    /**
     * 详情页中商品panel按照文章在详情页的中位置顺序；
     */
    public String buildGoodsItemBannerId(String banner_id, int index, String goodsAlias) {
        // Returns an empty id when StringUtil rejects banner_id. Otherwise, for article id 42,
        // alias ab12, index 0 and banner_id r9, the result is article_detail.42~goods.ab12~1~r9,
        // with a one-based position; mArticle must be set because its id is read.
        if (!StringUtil.isAllNotEmpty(banner_id)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("article_detail" + "." + mArticle.id).append("~");
        builder.append("goods" + "." + goodsAlias).append("~");
        builder.append(index + 1).append("~");
        builder.append(banner_id);
        return builder.toString();
    }

    @Override
    public String getPageName() {
        return "article_detail";
    }
}
