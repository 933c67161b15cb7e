/*
 * Splits one list of emotions into fixed-size pages and builds a grid view for a given page. When
 * deleteEnable is set, each page holds one emotion fewer, leaving a slot for a delete item, so
 * getPageCount and getItems use the same reduced page size. getView inflates the grid, applies the
 * column count and spacing from the overridable hooks, and fills it from generatePadAdapter.
 * updateEmotions replaces the contents in place and tells the registered listener.
 */
package com.youzan.mobile.zaninput;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class EmotionPage {
    /**
     * Column count returned by columnNums(); a subclass changes the grid width by overriding that
     * method.
     */
    private static int DEFAULT_COLUMNS = 7; //每行7个
    private List<Emotion> emotions;
    private boolean deleteEnable;
    private int perPage;
    private EmotionUpdateListener emotionUpdateListener = null;

    public EmotionPage(Collection<Emotion> emotions, int perPage, boolean deleteEnable) {
        // Both constructors copy the input into a new ArrayList, so later changes to the caller's
        // collection or array do not reach the pages.
        this.emotions = new ArrayList<>(emotions);
        this.perPage = perPage;
        this.deleteEnable = deleteEnable;
    }

    public EmotionPage(Emotion[] emotions, int perPage, boolean deleteEnable) {
        this.emotions = new ArrayList<>(Arrays.asList(emotions));
        this.perPage = perPage;
        this.deleteEnable = deleteEnable;
    }

	public void updateEmotions(Collection<Emotion> emotions) {
        // Clearing and refilling keeps the same list object; sublist views returned earlier by
        // getItems become invalid after this structural change.
        this.emotions.clear();
        this.emotions.addAll(emotions);
        if (emotionUpdateListener != null) {
        	emotionUpdateListener.onEmotionUpdate(this);
        }
    }

    public int getPageCount() {
        // The page size is perPage minus one when deleteEnable is set; for example, 45 emotions
        // with perPage 21 and delete enabled gives ceil(45 / 20.0) = 3, and an empty list still
        // reports 1 page.
        return Math.max(1, (int) Math.ceil(emotions.size() * 1.0f /
                (perPage - (deleteEnable ? 1 : 0))));
    }

    /**
     * 每页条目数需要配置deleteEnable属性
     * @param index page index
     * @return the emotions shown on that page
     */
    public List<Emotion> getItems(int index) {
        // With 45 emotions, perPage 21 and delete enabled, index 2 starts at 40 and ends at 60,
        // which is clamped to 45, so 5 items come back; an index whose start is past the list size
        // makes subList throw.
        int startIndex = index * (perPage - (deleteEnable ? 1 : 0));
        int endIndex = startIndex + (perPage - (deleteEnable ? 1 : 0));
        if (endIndex > emotions.size()) {
            endIndex = emotions.size();
        }

        // The result is a read-only view backed by the emotions list, not a copy.
        return Collections.unmodifiableList(emotions.subList(startIndex, endIndex));
    }

    public int getEmotionCountPerpage(){
        return this.perPage;
    }

    public boolean isDeleteEnable() {
        return this.deleteEnable;
    }

    protected int columnNums(){
        return DEFAULT_COLUMNS;
    }

    public void setOnEmotionUpdateListener(EmotionUpdateListener l){
        emotionUpdateListener = l;
    }

    public EmotionGridAdapter generatePadAdapter(int index){
        // The adapter gets the full perPage and the delete flag along with this page's items.
        return new EmotionGridAdapter(this.getItems(index), this.getEmotionCountPerpage(), this.isDeleteEnable());
    }

    @Nullable
    public AdapterView.OnItemClickListener itemClickListener(){
        // Default is null; subclasses may return their own listener.
        return null;
    }

    /**
     * Layout values are read from the emotionPage argument, not from this, so a subclass's column
     * and spacing overrides apply through that object.
     */
    public View getView(EmotionPage emotionPage, ViewGroup parentView, LayoutInflater inflater, AdapterView.OnItemClickListener onItemClickListener, int position){
        //当前页面
        AutoHeightGridView gridview = (AutoHeightGridView) inflater.inflate(R.layout.zaninput_emoji_grid, parentView,false);
        gridview.setOnItemClickListener(onItemClickListener);

        //初始化表情
        gridview.setNumColumns(emotionPage.columnNums());

        gridview.setVerticalSpacing(30);
        gridview.setGravity(Gravity.CENTER);
        // This spacing, converted from verticalSpacingDP(), is the one left in effect, because it
        // runs after the fixed value set above.
        gridview.setVerticalSpacing(dip2Px(parentView.getContext(), emotionPage.verticalSpacingDP()));

        gridview.setAdapter(emotionPage.generatePadAdapter(position));
        gridview.setTag(true);

        return gridview;
    }

    private int dip2Px(Context context, float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 8dp at density 1.5 gives 12.5,
        // which becomes 12.
        return (int) (dpValue * scale + 0.5f);
    }

    protected int verticalSpacingDP(){
        // Spacing in dp between grid rows; subclasses may override it.
        return 8;
    }
}
