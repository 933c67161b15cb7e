package com.dornevik.mars.medium.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.dornevik.mars.medium.util.ResourceUtil;

/**
 * One row of a settings list with an on/off switch. Checking the switch from code tells the
 * listener too, as a tap does.
 */
public class ListItemToggleView extends LinearLayout {

    private SwitchCompat toggleButton;

    public ListItemToggleView(Context context) {
        super(context);
        init(context);
    }

    public ListItemToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        int padding = ResourceUtil.dpToPx(15.0);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(ResourceUtil.dpToPx(48.0));
        toggleButton = new SwitchCompat(context);
        addView(toggleButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setToggleButtonChecked(boolean checked) {
        toggleButton.setChecked(checked);
    }

    public void setToggleButtonListener(CompoundButton.OnCheckedChangeListener listener) {
        toggleButton.setOnCheckedChangeListener(listener);
    }
}
