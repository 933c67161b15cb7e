/*
 * Lays out tags as a flow of TagView children, one per TagItem, in the same order as an internal
 * list. Style setters only store values that addTagView reads when a child is created, so they
 * must be called before addTag or setTags to take effect. Clicks on any child arrive here and are
 * passed on with that child's TagItem, and an optional maximum height caps measuring.
 */
package com.dornevik.mars.medium.view.tagview;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.Dimension;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TagListView extends FlowLayout implements View.OnClickListener {

    private OnTagCheckedChangedListener tagCheckedChangedListener;
    private OnTagClickListener tagClickListener;
    private OnClickListener bottomClickListener;
    private boolean deleteMode;

    private @ColorRes
    int tagTextColorRes;
    private @Dimension
    int tagTextSize;
    private @DrawableRes
    int tagBackgroundRes;

    private @DrawableRes
    int addButtonBackgroundRes;

    private @DrawableRes
    int checkedSignRes;

    /**
     * Parallel to the children: addTag appends to both and setTags clears both; getTags returns
     * this list itself, not a copy.
     */
    private final List<TagItem> tags = new ArrayList<>();

    /**
     * Zero or less means no cap.
     */
    private int maxHeight = 0;

    /**
     * Passed to each TagView constructor, so it only affects tags added afterwards.
     */
    private boolean otherLayout = false;

    public TagListView(Context context) {
        super(context);
        init();
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    @Override
    public void onClick(View v) {
        // Only TagView children are reported; their view tag is the TagItem set in addTagView.
        if (v instanceof TagView) {
            TagItem tag = (TagItem) v.getTag();
            if (tagClickListener != null) {
                tagClickListener.onTagClick((TagView) v, tag);
            }
        }

    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // The cap is applied in onMeasure on the next measure pass.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightSpec = heightMeasureSpec;
        if (maxHeight > 0) {
            // Replaces the parent's spec entirely: with maxHeight 300, content 450 tall measures
            // as 300 and content 120 tall measures as 120, even under an EXACTLY spec.
            newHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, newHeightSpec);
    }


    private void addTagView(final TagItem tag) {
        final TagView childView = new TagView(getContext(), otherLayout);
        childView.setTag(tag);
        // An id of -1 marks the add button, which shows no title and is never checked.
        if (-1 == tag.id) {
            childView.setAddButtonVisible(true);
            childView.setTagChecked(false);
            childView.setAddButtonBackground(addButtonBackgroundRes);
        } else {
            childView.setAddButtonVisible(false);

            childView.setTitle(tag.title);
            childView.setCheckedSignRes(checkedSignRes);
            // Zero means unset for these resource ids; a tag's own text color is applied second,
            // so it overrides the list-wide one.
            if (tagTextColorRes > 0) {
                childView.setTitleTextColor(tagTextColorRes);
            }
            if (tag.textColorResId > 0) {
                childView.setTitleTextColor(tag.textColorResId);
            }
            if (tagTextSize > 0) {
                childView.setTitleTextSize(tagTextSize);
            }
            if (tagBackgroundRes > 0) {
                childView.setBackgroundResource(tagBackgroundRes);
            }
            if (tag.icon > 0) {
                childView.setTitleDrawable(ContextCompat.getDrawable(getContext(), tag.icon));
            }


            childView.setTagChecked(tag.isChecked);
            if (deleteMode) {
            }
        }
        // Both regular tags and the add button route their clicks through onClick.
        childView.setOnClickListener(this);
        addView(childView);
    }

    public void addTag(TagItem tag) {
        tags.add(tag);
        addTagView(tag);
    }

    public List<TagItem> getTags() {
        return tags;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener l) {
        tagCheckedChangedListener = l;
    }

    public void setOnTagClickListener(OnTagClickListener l) {
        tagClickListener = l;
    }

    public void setOnBottonListener(OnClickListener listener) {
        bottomClickListener = listener;
    }

    public void setTagViewBackgroundResId(int resId) {
        tagBackgroundRes = resId;
    }

    public void setTagViewTextColorResId(int colorResId) {
        tagTextColorRes = colorResId;
    }

    public void setTagTextSize(int textSize) {
        tagTextSize = textSize;
    }

    public void setOtherLayout(boolean other) {
        this.otherLayout = other;
    }

    /**
     * 设置添加按钮背景
     * resId 背景资源
     */
    public void setTagAddViewResId(@DrawableRes int resId) {
        this.addButtonBackgroundRes = resId;
    }

    /**
     * 设置标签选中的icon
     * resId 资源id
     */
    public void setAddSelectedSignResId(int resId) {
        checkedSignRes = resId;
    }

    /**
     * Rebuilds from scratch; the given list is not kept, and only its elements are copied in.
     */
    public void setTags(List<? extends TagItem> tags) {
        removeAllViews();
        this.tags.clear();
        for (int i = 0; i < tags.size(); i++) {
            addTag(tags.get(i));
        }
    }

    public interface OnTagCheckedChangedListener {

    }

    public interface OnTagClickListener {
        public void onTagClick(TagView v, TagItem tag);
    }
}
