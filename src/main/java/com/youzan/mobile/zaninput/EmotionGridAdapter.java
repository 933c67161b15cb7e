/*
 * Supplies the cells of one emotion grid page, each an ImageView showing one emotion's image. When
 * deleteEnable is set, the grid has a fixed pageEmotionCount cells, with the delete key last and
 * blank cells between the last emotion and it. getItem and getView follow the same layout, so a
 * click handler reading getItem gets an Emotion, Emotion.DELETE or null.
 */
package com.youzan.mobile.zaninput;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class EmotionGridAdapter extends BaseAdapter {

  protected LayoutInflater inflater;
  private int pageEmotionCount;
  private List<Emotion> emotions;
  private boolean deleteEnable;

  public EmotionGridAdapter(List<Emotion> emotions, int pageEmotionCount, boolean deleteEnable) {
    this.pageEmotionCount = pageEmotionCount;
    this.emotions = emotions;
    this.deleteEnable = deleteEnable;
  }

  public void updateEmotions(List<Emotion> emotions) {
    this.emotions = emotions;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    // With delete enabled the count is fixed, e.g. 21 cells even when the list holds only 5
    // emotions; otherwise there is one cell per emotion.
    return deleteEnable ? pageEmotionCount : emotions.size();
  }

  @Override
  public Object getItem(int i) {
    // Checked first, so in delete mode the last cell is the delete key even when the list reaches
    // that far.
    if (deleteEnable && i == getCount() - 1) {
      return Emotion.DELETE;
    }
    // Blank padding cells past the end of the list give null.
    return i >= emotions.size() ? null : emotions.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Context context = parent.getContext();
    if (inflater == null) {
      inflater = LayoutInflater.from(context);
    }
    // New cells are made square at the emotion_size dimension; recycled views keep the params they
    // already have.
    if (convertView == null) {
      convertView = new ImageView(context);
      ImageView imageView = (ImageView) convertView;
      final int resId = context.getResources().getDimensionPixelSize(R.dimen.emotion_size);
      convertView.setLayoutParams(new AbsListView.LayoutParams(resId, resId));
      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }
    ImageView image = (ImageView) convertView;
    // Past the list, the last cell gets the centered delete icon and earlier cells are cleared
    // with resource 0, so a recycled view shows no stale image.
    if (position >= emotions.size()) {
      if (position == getCount() - 1) {
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(R.drawable.zaninput_del);
      } else {
        image.setImageResource(0);
      }
    } else {
      // The scale type is reset because a recycled view may have been the delete cell.
      image.setScaleType(ImageView.ScaleType.FIT_XY);
      image.setImageResource(emotions.get(position).getImageResource());
    }
    return convertView;
  }
}
