package com.youzan.mobile.zaninput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under the emotion pager: one dot per page of the group the current page belongs to,
 * the current page's dot filled darker.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final float radius;
  private final float gap;
  private ViewPager pager;
  private EmotionPanel panel;

  public CirclePageIndicator(Context context) {
    this(context, null);
  }

  public CirclePageIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    float density = context.getResources().getDisplayMetrics().density;
    radius = 3 * density;
    gap = 8 * density;
  }

  public void setViewPager(ViewPager pager, EmotionPanel panel) {
    if (this.pager != null) {
      this.pager.removeOnPageChangeListener(this);
    }
    this.pager = pager;
    this.panel = panel;
    pager.addOnPageChangeListener(this);
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int height = (int) (radius * 2 + gap * 2) + getPaddingTop() + getPaddingBottom();
    setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
        resolveSize(height, heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (pager == null || panel == null || panel.emotionGroups.isEmpty()) {
      return;
    }
    int item = pager.getCurrentItem();
    int group = panel.findGroupByItem(item);
    if (group >= panel.emotionGroups.size()) {
      return;
    }
    int count = panel.getEmotionPagesByGroup(group);
    if (count <= 1) {
      return;
    }
    int current = panel.findRelativeIndexByItem(item);
    float step = radius * 2 + gap;
    float x = (getWidth() - (count * step - gap)) / 2f + radius;
    float y = getHeight() / 2f;
    for (int i = 0; i < count; i++) {
      paint.setColor(i == current ? 0xFF999999 : 0xFFDDDDDD);
      canvas.drawCircle(x + i * step, y, radius, paint);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    invalidate();
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}
