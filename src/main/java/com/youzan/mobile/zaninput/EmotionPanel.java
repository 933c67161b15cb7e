/*
 * Builds and drives a tabbed emoji picker whose groups of grid pages are laid end to end as the
 * items of one ViewPager. setUp registers the four built-in groups with their tab icons, setupTabs
 * makes one tab per group, and setupGridViews builds each group's pages, in that order, before the
 * pager adapter asks for pages. Pager positions are mapped to a group and a page within it by
 * summing page counts, which keeps the selected tab and the visible page in step both ways. Grid
 * clicks are passed to the selection listener as an Emotion, and a group update regenerates that
 * group's pages and refreshes the adapter.
 */
package com.youzan.mobile.zaninput;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EmotionPanel implements TabLayout.OnTabSelectedListener,
    ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, EmotionUpdateListener {

  /**
   * Number of cells per grid page, handed to each built-in EmotionPage.
   */
  public static final int PAGE_EMOTION_COUNT = 21;

  /**
   * 当前表情页添加的GridView集合
   */
  private List<List<View>> emotionViews = new CopyOnWriteArrayList<>();
  /**
   * 表情页界面集合
   */
  public List<EmotionPage> emotionGroups = new CopyOnWriteArrayList<>();
  /**
   * 表情区域标题栏
   */
  public List<Integer> emotionIndicator = new CopyOnWriteArrayList<>();
  private OnEmotionSelectedListener emotionSelectedListener;
  private LayoutInflater inflater;
  private ViewPager emotionPager;
  private TabLayout.Tab[] emotionTabs;
  private Context context;

  public EmotionPanel(Context context, OnEmotionSelectedListener emotionSelectedListener) {
    this.context = context;
    this.emotionSelectedListener = emotionSelectedListener;
  }

  /**
   * Hook for subclasses to add groups and indicators after the built-in ones and before the tab
   * array is sized from emotionGroups.
   */
  protected void beforeEmojiGroupCreated() {
    // do nothing
  }

  public void setUp() {

    emotionGroups.add(new EmotionPage(ClassicEmotions.EMOTIONS, PAGE_EMOTION_COUNT, true));
    emotionGroups.add(new EmotionPage(FaceEmotions.emotions, PAGE_EMOTION_COUNT, true));
    emotionGroups.add(new EmotionPage(AnimalEmotions.emotions, PAGE_EMOTION_COUNT, true));
    emotionGroups.add(new EmotionPage(ObjectEmotions.emotions, PAGE_EMOTION_COUNT, true));

    emotionIndicator.add(R.drawable.zaninput_tab_qq);
    emotionIndicator.add(R.drawable.zaninput_tab_face);
    emotionIndicator.add(R.drawable.zaninput_tab_animal);
    emotionIndicator.add(R.drawable.zaninput_tab_other);

    beforeEmojiGroupCreated();

    // tabs
    emotionTabs = new TabLayout.Tab[emotionGroups.size()];

    inflater = LayoutInflater.from(context);
  }

  public void setupTabs(ViewPager pager, TabLayout tabLayout) {
    this.emotionPager = pager;

    // Tabs
    for (int i = 0; i < emotionGroups.size(); i++) {
      // Relies on emotionTabs being sized in setUp and on emotionIndicator holding one icon per
      // group; only the first tab starts selected.
      emotionTabs[i] = tabLayout.newTab();
      emotionTabs[i].setIcon(emotionIndicator.get(i));
      tabLayout.addTab(emotionTabs[i], i == 0);
    }

    tabLayout.addOnTabSelectedListener(this);
    pager.addOnPageChangeListener(this);
  }

  /**
   * 重新生成指定表情组的各页GridView
   */
  void updateGridViewForIndex(ViewGroup parent, int i) {
    // The replaced views get tag false before the list is cleared.
    List<View> emotionViewlist = emotionViews.get(i);
    EmotionPage group = emotionGroups.get(i);
    for (View emotionView : emotionViewlist) {
      emotionView.setTag(false);
    }
    emotionViewlist.clear();
    int pageCount = group.getPageCount();
    for (int x = 0; x < pageCount; x++) {

      // Makes one view per page, x from 0 to pageCount-1; the group's own click listener is used
      // when it has one, otherwise this panel handles clicks.
      emotionViewlist.add(group.getView(group, parent, inflater,
          group.itemClickListener() == null ? this : group.itemClickListener(), x));
    }
  }

  void setupGridViews(ViewGroup parent) {
    for (int i = 0; i < emotionGroups.size(); i++) {
      // Each group's list is added before it is filled, because updateGridViewForIndex looks it up
      // by index.
      List<View> emotionViewlist = new ArrayList<>();
      emotionViews.add(emotionViewlist);
      updateGridViewForIndex(parent, i);
    }
  }

  public int getEmotionPageCount() {

    // 计算表情区域页数
    int emotionSize = 0;
    // Sums page counts, e.g. groups of 2, 3, 1 and 1 pages give 7 pager items; it also registers
    // this panel as each group's update listener, so updates are heard only once the count has
    // been asked for.
    for (int i = 0; i < emotionGroups.size(); i++) {
      int e = emotionGroups.get(i).getPageCount();
      emotionSize += e;
      emotionGroups.get(i).setOnEmotionUpdateListener(this);
    }

    return emotionSize;
  }

  /**
   * 获取view
   */
  public View getPageView(ViewGroup parent, int groupIndex) {
    int count = 0;
    for (List<View> viewGroup : emotionViews) {
      // Walks the per-group lists with a running offset, and groupIndex is a flat pager position;
      // e.g. with sizes 2 and 3 and position 3, the first list covers 0..1, count becomes 2, then
      // 2+3-1=4>=3 returns item 1 of the second list. Returns null past the end.
      if (count + viewGroup.size() - 1 >= groupIndex) {
        return viewGroup.get(groupIndex - count);
      }
      count += viewGroup.size();
    }
    return null;
  }

  public int findGroupByItem(int currentItem) {
    int pagesCount, groupIndex;
    // Subtracts each group's page count until the remainder fits; e.g. with counts 2 and 3 and
    // item 3, 3>=2 leaves 1, then 3>1 stops at group 1. An item past all pages yields the group
    // count.
    for (groupIndex = 0; groupIndex < emotionGroups.size(); groupIndex++) {
      pagesCount = emotionGroups.get(groupIndex).getPageCount();
      if (pagesCount > currentItem) {
        break;
      }
      currentItem -= pagesCount;
    }
    return groupIndex;
  }

  /**
   * Same walk as findGroupByItem but returns the page within the group, 1 in that example.
   */
  public int findRelativeIndexByItem(int currentItem) {
    int pagesCount;
    for (int i = 0; i < emotionGroups.size(); i++) {
      pagesCount = emotionGroups.get(i).getPageCount();
      if (pagesCount > currentItem) {
        break;
      }
      currentItem -= pagesCount;
    }
    return currentItem;
  }

  public int getEmotionPagesByGroup(int group) {
    return emotionGroups.get(group).getPageCount();
  }

  // TAB change listener

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    int group = tab.getPosition();
    // Jumps to the group's first page only when the tab differs from the pager's current group, so
    // the select() made by onPageSelected does not reset the pager.
    int currentGroup = findGroupByItem(emotionPager.getCurrentItem());
    if (group != currentGroup) {
      setCurrentEmotionPage(group, 0);
    }
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
  }

  // ViewPager change listener

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int indexOfItem) {
    int group = findGroupByItem(indexOfItem);
    // Keeps the tab row in step with swiping.
    emotionTabs[group].select();
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  // Select a page in group
  public void setCurrentEmotionPage(int group, int pageIndex) {
    // The flat item is the sum of earlier groups' page counts plus pageIndex, e.g. counts 2 and 3
    // with group 1, page 0 give item 2; the pager moves without animation.
    int item = 0;
    for (int i = 0; i < group; i++) {
      item += emotionGroups.get(i).getPageCount();
    }
    emotionPager.setCurrentItem(item + pageIndex, false);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // A null item, such as a blank padding cell from EmotionGridAdapter, is ignored.
    Emotion emotion = (Emotion) parent.getItemAtPosition(position);
    if (emotion == null) {
      return;
    }

    if (this.emotionSelectedListener != null) {
      if (emotion.getType() != 3) {
        emotion.getType();
      }

      emotionSelectedListener.onEmotionSelected(emotion);
    }
  }

  @Override
  public void onEmotionUpdate(EmotionPage group) {

    PagerAdapter adapter = emotionPager.getAdapter();

    // Without an adapter no pages are shown, so nothing is rebuilt.
    if (adapter == null) {
      return;
    }

    int index = emotionGroups.indexOf(group);

    // The pager is the parent for the new grid views, and the refresh then re-creates the pages
    // when the adapter returns POSITION_NONE, as EmotionPagerAdapter does.
    updateGridViewForIndex(emotionPager, index);

    adapter.notifyDataSetChanged();
  }
}
