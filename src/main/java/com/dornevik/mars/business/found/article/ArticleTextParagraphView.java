/*
 * Shows a text paragraph's content in contentText, which the subclass assigns before anything
 * else. setParagraph stores and shows a paragraph only once contentText exists. refreshText
 * reapplies a stored paragraph after binding.
 */
package com.dornevik.mars.business.found.article;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ArticleTextParagraphView extends FrameLayout{

    private ArticleParagraphEntity paragraph;

    public ArticleTextParagraphView(Context context) {
        super(context);
    }

    public void setParagraph(ArticleParagraphEntity paragraph) {
        if (contentText != null && paragraph != null){
            this.paragraph = paragraph;
            contentText.setText(paragraph.content);
        }
    }

    void refreshText(){
        if (paragraph != null){
            contentText.setText(paragraph.content);
        }
    }

    public TextView contentText;

}
