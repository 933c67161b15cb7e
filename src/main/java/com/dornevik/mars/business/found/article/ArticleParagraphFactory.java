/*
 * Turns one article paragraph into its view, choosing the view class by type after checkValid;
 * null tells the caller to skip the paragraph. Both methods share the text and goods paths and
 * differ only for images. Each view is built through its create() so its child views exist before
 * setParagraph or bind is called.
 */
package com.dornevik.mars.business.found.article;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.dornevik.mars.business.goodsDetails.view.GoodsImageParagraphView;
import com.dornevik.mars.business.goodsDetails.view.GoodsImageParagraphView_;

public class ArticleParagraphFactory {
    /**
     * Returns null for a null paragraph or one failing checkValid, such as an image paragraph with
     * an empty url.
     */
    @Nullable
    public static final View createView(Context context,ArticleParagraphEntity paragraph) {
        if (paragraph == null || !paragraph.checkValid()) {
            return null;
        }
        if (paragraph.type == ArticleParagraphEntity.Type.text){
            ArticleTextParagraphView textParagraphView = ArticleTextParagraphView_.create(context);
            textParagraphView.setParagraph(paragraph);
            return textParagraphView;
        } else if (paragraph.type == ArticleParagraphEntity.Type.image){
            ArticleImageParagraphView imageParagraphView = ArticleImageParagraphView_.create(context);
            imageParagraphView.setParagraph(paragraph);
            return imageParagraphView;
        } else if (paragraph.type == ArticleParagraphEntity.Type.goods){
            ArticleGoodsParagraphView goodsParagraphView = ArticleGoodsParagraphView_.create(context);
            goodsParagraphView.setParagraph(paragraph);
            return goodsParagraphView;
        } else {
            return null;
        }
    }

    /**
     * Same as createView, except image paragraphs become a GoodsImageParagraphView filled through
     * bind() rather than an ArticleImageParagraphView.
     */
    @Nullable
    public static final View createViewWithGoodsImage(Context context, ArticleParagraphEntity paragraph) {
        if (paragraph == null || !paragraph.checkValid()) {
            return null;
        }
        if (paragraph.type == ArticleParagraphEntity.Type.text){
            ArticleTextParagraphView textParagraphView = ArticleTextParagraphView_.create(context);
            textParagraphView.setParagraph(paragraph);
            return textParagraphView;
        } else if (paragraph.type == ArticleParagraphEntity.Type.image){
            GoodsImageParagraphView goodsImageParagraphView =
                    GoodsImageParagraphView_.create(context);
            goodsImageParagraphView.bind(paragraph);
            return goodsImageParagraphView;
        } else if (paragraph.type == ArticleParagraphEntity.Type.goods){
            ArticleGoodsParagraphView goodsParagraphView = ArticleGoodsParagraphView_.create(context);
            goodsParagraphView.setParagraph(paragraph);
            return goodsParagraphView;
        } else {
            return null;
        }
    }
}
