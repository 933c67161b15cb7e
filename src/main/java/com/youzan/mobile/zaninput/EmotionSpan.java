/*
 * Text span that draws an emotion image from a resource id as a square of the given pixel size,
 * loading the drawable on first use and caching it.
 */
package com.youzan.mobile.zaninput;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.DynamicDrawableSpan;

class EmotionSpan extends DynamicDrawableSpan {

  private final Context context;
  private final int resId;
  private Drawable drawable;
  private int size;

  public EmotionSpan(Context context, int resId, int size) {
    this.context = context;
    this.resId = resId;
    this.size = size;
  }

  /**
   * Resizes the cached drawable at once; before the first load, getDrawable uses the new size.
   */
  public void setSize(int size){
    this.size = size;
    if(drawable != null){
      drawable.setBounds(0,0,size,size);
    }
  }

  @Override
  public Drawable getDrawable() {

    if (drawable == null) {
      int s = this.size;
      drawable = ContextCompat.getDrawable(this.context, resId);
      drawable.setBounds(0, 0, s, s);
    }

    return drawable;
  }
}
