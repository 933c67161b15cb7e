package com.youzan.mobile.zaninput;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that is as tall as all its rows (it does not scroll by itself), so a whole emotion page
 * shows inside a ViewPager page.
 */
public class AutoHeightGridView extends GridView {

  public AutoHeightGridView(Context context) {
    super(context);
  }

  public AutoHeightGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AutoHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
