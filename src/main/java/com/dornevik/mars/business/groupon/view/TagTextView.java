/*
 * Shows a title led by tag labels, each drawn as an image. setTaggedText joins the tags and then
 * the title into one string. For each tag it inflates R.layout.tag, renders it to a bitmap with
 * measureToBitmap, and places a TagImageSpan over that tag's characters. The span's start comes
 * from getTagOffset. With tags ["A","BC"] and title "x", the text is "ABCx" and the spans cover
 * 0–1 and 1–3.
 */
package com.dornevik.mars.business.groupon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;

import java.util.List;

/**
 * 一段文字中前置的若干标签
 */

public class TagTextView extends AppCompatTextView {
    private Context context;
    private TextView tagView;

    private StringBuffer textBuffer;

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TagTextView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * @param tags tag的集合
     */
    public void setTaggedText(String title, List<String> tags) {
        // A null tags list throws here; an empty list shows the title with no spans.
        textBuffer = new StringBuffer();
        for (String tag : tags) {
            textBuffer.append(tag);
        }
        textBuffer.append(title);

        SpannableString spannableString = new SpannableString(textBuffer);
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            // A fresh tag view is inflated for every tag; the tagView field ends up holding the
            // last one.
            View view = LayoutInflater.from(context).inflate(R.layout.tag, null);
            tagView = (TextView) view.findViewById(R.id.tv_tag);
            tagView.setText(tag);
            Bitmap tagBitmap = measureToBitmap(view);
            Drawable drawable = new BitmapDrawable(ResourceUtil.getResources(), tagBitmap);
            // The bounds come from the tag view's laid-out size, less 2 pixels of height.
            // TagImageSpan centers using the bottom bound.
            drawable.setBounds(0, 0, tagView.getWidth(), tagView.getHeight() - 2);
            TagImageSpan imageSpan = new TagImageSpan(drawable);
            int start = getTagOffset(tags, i);
            int end = start + tag.length();

            Log.e("tag", "the start is" + start + "the end is" + end);
            spannableString.setSpan(imageSpan, start, end, 1);
        }
        setText(spannableString);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * With UNSPECIFIED specs the view takes its natural size, and that size becomes the bitmap's
     * size.
     */
    private static Bitmap measureToBitmap(View view) {
        // 测量使得view指定大小
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        // 调用layout方法布局后，可以得到view的尺寸大小
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Adds up the lengths of the tags before index. For index 2 in ["A","BC","D"] this gives 3.
     * Calling it for each tag makes the loop quadratic in the number of tags.
     */
    private int getTagOffset(List<String> tags, int index) {
        int offset = 0;
        for (int i = 0; i < index; i++) {
            String tag = tags.get(i);
            offset += tag.length();
        }
        return offset;
    }
}
