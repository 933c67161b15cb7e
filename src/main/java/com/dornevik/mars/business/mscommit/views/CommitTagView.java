/*
 * Lays out comment tags as wrapping rows of bordered text chips and lets the user toggle them.
 * setTags rebuilds one TextView per item. A click flips that item's checked flag and restyles its
 * chip, and getTagsId collects the ids of the checked items. The checked flags live on the
 * TagOrderItem objects themselves, so the list passed to setTags is changed in place and its state
 * is what getTagsId reports.
 */
package com.dornevik.mars.business.mscommit.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.dornevik.mars.R;
import com.dornevik.mars.business.mscommit.remote.TagGroupResponse;
import com.dornevik.mars.commonkit.thread.util.DimenUtil;
import com.dornevik.mars.commonkit.drawable.ViewDrawableUtils;
import com.dornevik.mars.medium.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论tag自定义view
 */
public class CommitTagView extends FlexboxLayout {

    public CommitTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommitTagView(Context context) {
        this(context, null);
    }

    /**
     * These are static, so they are read once when the class is first used and shared by every
     * instance.
     */
    private static final int defaultTextColor = ResourceUtil.getColor(R.color.color_69);
    private static final int defaultStrokeColor = ResourceUtil.getColor(R.color.commit_tag_stroke);
    private static final int selectedTextColor = ResourceUtil.getColor(R.color.commit_red);
    private static final int selectedStrokeColor = ResourceUtil.getColor(R.color.commit_red);
    private static final int selectedFillColor = ResourceUtil.getColor(R.color.commit_tag_fill_color);

    private int horizontalPadding;
    private int verticalPadding;
    private int cornerRadius;
    private int strokeWidth;

    private List<TagGroupResponse.TagOrderItem> tags = new ArrayList<>();
    private boolean clickable = true;
    /**
     * One LayoutParams object is passed to every addView call, so all chips share the margins set
     * in init.
     */
    private FlexboxLayout.LayoutParams tagLayoutParams = new LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    private void init(Context context) {
        horizontalPadding = DimenUtil.dpToPx(context, 15);
        verticalPadding = DimenUtil.dpToPx(context, 5);
        strokeWidth = DimenUtil.dpToPx(context, 0.5f);
        cornerRadius = DimenUtil.dpToPx(context, 13);

        tagLayoutParams.rightMargin = DimenUtil.dpToPx(context, 13);
        tagLayoutParams.topMargin = DimenUtil.dpToPx(context, 10);

        setFlexDirection(FlexDirection.ROW);
        setFlexWrap(FlexWrap.WRAP);
        setJustifyContent(JustifyContent.FLEX_START);
    }

    /**
     * 用于更改标签的属性
     */
    public void setTags(List<TagGroupResponse.TagOrderItem> tags) {
        // A null or empty list only hides the view. It returns before replacing this.tags or
        // removing the old chips, so getTags and getTagsId keep reporting the previous list.
        if ((tags == null) || tags.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        this.tags = tags;
        setVisibility(VISIBLE);
        // Old chips are removed first so repeated calls do not stack duplicates. Index i becomes
        // each chip's position in the list.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            addTagView(tags.get(i), i);
        }
    }

    public List<TagGroupResponse.TagOrderItem> getTags() {
        return tags;
    }

    /**
     * Returns a new list of ids, in list order, for items whose checked flag is true. It is empty
     * when no item is checked.
     */
    public ArrayList<Long> getTagsId() {
        ArrayList<Long> list = new ArrayList<>();
        for (TagGroupResponse.TagOrderItem tagOrderItem : tags) {
            if (tagOrderItem.getChecked()) {
                list.add(tagOrderItem.getItemId());
            }
        }
        return list;
    }

    private void addTagView(TagGroupResponse.TagOrderItem tag, final int position) {
        final TextView tagView = new TextView(getContext());
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tagView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // The initial style comes from the item's existing checked flag, so preset selections show
        // as selected.
        updateTagStyle(tags.get(position).getChecked(), tagView);
        tagView.setTag(R.id.view_tag_key, position);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the clickable flag is false. Otherwise the flag flips
                // on the item at the captured position, so an unchecked tag becomes checked and
                // gets the selected text and border colours.
                if (clickable && v.getTag(R.id.view_tag_key) instanceof Integer) {
                    boolean checked = !tags.get(position).getChecked();
                    tags.get(position).setChecked(checked);
                    updateTagStyle(checked, (TextView) v);
                    v.setTag(R.id.view_tag_key, position);
                }
            }
        });
        tagView.setText(tag.getTagContent());
        addView(tagView, tagLayoutParams);
    }

    private void updateTagStyle(boolean isSelected, TextView textView) {
        Drawable drawable;
        int textColor = isSelected ? selectedTextColor : defaultTextColor;
        int strokeColor = isSelected ? selectedStrokeColor : defaultStrokeColor;
        // Both states use the same stroke width and corner radius. Selected chips get the selected
        // fill colour; unselected ones get a white fill and the default stroke colour.
        int fillColor = Color.WHITE;
        if (isSelected) {
            fillColor = selectedFillColor;
            drawable = ViewDrawableUtils.createStrokedDrawable(255, fillColor, strokeColor, cornerRadius, strokeWidth);
        } else {
            drawable = ViewDrawableUtils.createStrokedDrawable(255, fillColor, strokeColor, cornerRadius, strokeWidth);
        }
        textView.setTextColor(textColor);
        textView.setBackground(drawable);
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
