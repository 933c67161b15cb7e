/*
 * Holds every setting a picker view reads, as public fields with defaults, filled in by a builder
 * before the view is made. The only logic is the constructor, which picks the layout resource from
 * a type code. Colors are ARGB ints, and every color given a default here starts with 0xFF, so it
 * is fully opaque.
 */
package com.dornevik.mars.medium.picker.config;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.picker.listener.CustomListener;
import com.dornevik.mars.medium.picker.listener.OnOptionsSelectListener;
import com.dornevik.mars.medium.picker.listener.OnTimeSelectListener;
import com.dornevik.mars.medium.wheelview.view.WheelView;

import java.util.Calendar;

/**
 * 自定义Picker选择器的过程中,需要的默认参数设置
 */

public class PickerConfig {

    /**
     * Fields without an initializer start at 0, null or false, such as decorBackgroundColor,
     * rowCount, startYear and the label strings.
     */
    public int decorBackgroundColor;
    public int rowCount;

    //菜单安装到何处
    public ViewGroup contentContainer;

    //构造上下文
    public Context context;

    public String titleText;

    public String labelText;

    public boolean touchable;

    //time点击监听器
    public OnTimeSelectListener timeSelectListener;

    //监听器,onCanel和onSubmit
    public View.OnClickListener onClickListener;

    //自定义的回调方法
    public CustomListener customListener;

    public OnOptionsSelectListener optionsSelectListener;

    //显示当前时间
    public Calendar currentDate;

    //日历的范围
    public Calendar startDate;
    public Calendar endDate;

    public int startYear;
    public int endYear;

    public String yearLabel;
    public String monthLabel;
    public String dayLabel;
    public String hourLabel;
    public String minuteLabel;
    public String secondLabel;

    public int selectedItemIndex;
    public int xOffset;
    public int yOffset;
    public int visibleItemCount;

    public boolean centerLabel = false;
    public boolean firstCyclic = false;
    public boolean secondCyclic = false;
    public boolean thirdCyclic = false;

    //控制时间的参数flagArrays
    public boolean[] typeFlags = new boolean[]{true,true, true, false, false, false};

    public boolean cyclic = false;

    public boolean dialogWindowIsShow = false;

    public int gravity = 17;//Gravity.CENTER

    public int textColorCenter = 0xFF057DFF;
    public int textColorOut = 0xFF057DFF;

    public int dividerColor = 0xFF000000;

    public int bgColorWheel = 0xFFFFFFFF;
    public int bgColorTitle = 0xFFF5F5F5;

    public int textSizeTitle = 17;
    public int textSizeButton = 16;
    public int textSizeContent = 16;

    public int wheelTextColorOut = 0xFFA8A8A8;
    public int wheelTextColorCenter = 0xFF2A2A2A;
    public int wheelDividerColor = 0xFFD5D5D5;

    public int backgroundColor = 0xFFFFFFFF;

    //滚轮行间距倍数
    public float lineSpacingMultiplier = 1.6F;

    //外面点击返回
    public boolean outsideCancelable = true;

    public boolean isDialog = false;

    //字体类型
    public Typeface typeface  = Typeface.MONOSPACE;

    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;

    //界面布局文件
    public int  layoutResId;

    /**
     * Type 1 selects the options layout; any other value, including the 2 used by
     * TimePickerBuilder, selects the time layout.
     */
    public PickerConfig(int type){
        if (type == 1) {
            this.layoutResId = R.layout.pickerview_options;
        } else {
            this.layoutResId = R.layout.pickerview_time;
        }
    }
}
