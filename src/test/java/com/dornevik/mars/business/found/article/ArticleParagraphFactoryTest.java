package com.dornevik.mars.business.found.article;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The view a paragraph becomes: by its type, none for an incomplete or untyped one. */
@RunWith(RobolectricTestRunner.class)
public class ArticleParagraphFactoryTest {

    private static ArticleParagraphEntity paragraph(ArticleParagraphEntity.Type type, String content, String url, String imageUrl) {
        ArticleParagraphEntity p = new ArticleParagraphEntity();
        p.type = type;
        p.content = content;
        p.url = url;
        p.imageUrl = imageUrl;
        return p;
    }

    @Test
    public void viewByTypeAndNoneForIncompleteParagraphs() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(ArticleParagraphFactory.createView(context, paragraph(ArticleParagraphEntity.Type.text, "hi", null, null))
                instanceof ArticleTextParagraphView);
        assertTrue(ArticleParagraphFactory.createView(context, paragraph(ArticleParagraphEntity.Type.image, null, "https://img.example/a.jpg", null))
                instanceof ArticleImageParagraphView);
        assertTrue(ArticleParagraphFactory.createView(context, paragraph(ArticleParagraphEntity.Type.goods, null, null, "https://img.example/g.jpg"))
                instanceof ArticleGoodsParagraphView);

        assertNull(ArticleParagraphFactory.createView(context, paragraph(ArticleParagraphEntity.Type.text, "", null, null)));
        assertNull(ArticleParagraphFactory.createView(context, paragraph(ArticleParagraphEntity.Type.image, "text", null, null)));
        assertNull(ArticleParagraphFactory.createView(context, paragraph(ArticleParagraphEntity.Type.goods, null, null, null)));
        assertNull(ArticleParagraphFactory.createView(context, paragraph(null, "text", "u", "i")));
        assertNull(ArticleParagraphFactory.createView(context, null));
    }
}
