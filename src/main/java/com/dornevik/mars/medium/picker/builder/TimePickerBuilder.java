/*
 * Collects time picker settings into one PickerConfig created with type 2, which selects the time
 * layout. Each setter writes one field and returns the builder for chaining, and build hands the
 * filled config to TimePickerView; fields never set keep PickerConfig's defaults.
 */
package com.dornevik.mars.medium.picker.builder;

import android.content.Context;
import android.view.View;

import com.dornevik.mars.medium.picker.config.PickerConfig;
import com.dornevik.mars.medium.picker.listener.CustomListener;
import com.dornevik.mars.medium.picker.listener.OnTimeSelectListener;
import com.dornevik.mars.medium.picker.view.TimePickerView;

import java.util.Calendar;

/**
 * 时间选择器的Builder
 */
public class TimePickerBuilder {
    private PickerConfig mPickerOptions ;

    /**
     * Context and selection listener are required up front; every other setting is optional.
     */
    public TimePickerBuilder(Context context, OnTimeSelectListener listener){
        //完成构造参数的默认值设定
        mPickerOptions = new PickerConfig(2);
        mPickerOptions.context = context;
        mPickerOptions.timeSelectListener = listener;
    }

    public TimePickerBuilder setOnClickListener(View.OnClickListener listener) {
        mPickerOptions.onClickListener = listener;
        return this;
    }

    /**
     * The array is stored as given, so later changes by the caller show through; the default it
     * replaces has six entries with the first three on.
     */
    public TimePickerBuilder setTypeFlags(boolean[] val) {
        mPickerOptions.typeFlags = val;
        return this;
    }



    public TimePickerBuilder setTouchable(boolean touchable) {
        mPickerOptions.touchable = touchable;
        return this;
    }

    /**
     * label
     */
     public TimePickerBuilder setLabelText(String text){
         mPickerOptions.labelText = text;
         return this;
     }

    /**
     * center text color
     */
     public TimePickerBuilder setTextColorCenter(int val){
         mPickerOptions.textColorCenter = val;
         return this;
     }

    /**
     * 设置线条颜色
     */
      public TimePickerBuilder setDividerColor(int val){
          mPickerOptions.dividerColor  = val;
          return this;
      }

    /**
     *  设置时间滚轮的日期区间
     */
      public TimePickerBuilder setDateRange(Calendar startDate,Calendar endDate){
          mPickerOptions.startDate = startDate;
          mPickerOptions.endDate = endDate;
          return this;
      }

      public TimePickerBuilder setLineSpacingMultiplier(float val){
          mPickerOptions.lineSpacingMultiplier = val;
          return this;
      }

    /**
     * 设置滚轮是否有循环效果
     */
      public TimePickerBuilder setCyclic(boolean val){
          mPickerOptions.cyclic = val;
          return this;
      }

    /**
     * 自定义控制器回调
     */
      public TimePickerBuilder setCustomListener(CustomListener val){
          mPickerOptions.customListener = val;
          return this;
      }

    /**
     * Calling build again passes the same config object to a new view.
     */
    public TimePickerView build(){
        return new TimePickerView(mPickerOptions);
    }
}
