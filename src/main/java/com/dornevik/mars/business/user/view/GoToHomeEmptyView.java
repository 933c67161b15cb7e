/*
 * Full-height vertical empty state on the page background colour, with a hint text and an action
 * that opens the home screen. init runs from every constructor and only sets orientation, height
 * and colour. hint() needs mHintView to be bound before it is called.
 */
package com.dornevik.mars.business.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.AppIntentUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ViewUtils;

public class GoToHomeEmptyView extends LinearLayout {

    TextView mHintView;

    public GoToHomeEmptyView(Context context) {
        super(context);
        init();
    }

    public GoToHomeEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoToHomeEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setOrientation(VERTICAL);
        // Forces full height so the empty state fills its parent.
        ViewUtils.createLayoutBuilder(this)
                .height(ViewGroup.LayoutParams.MATCH_PARENT)
                .apply();
        this.setBackgroundColor(ResourceUtil.getColor(R.color.bg_page));
    }

    /**
     * Takes a string resource id and returns this for chaining.
     */
    public GoToHomeEmptyView hint(int messageId){
        mHintView.setText(messageId);
        return this;
    }

    /**
     * Starts the home intent built from this view's context.
     */
    void onClickBtnGoHome() {
        getContext().startActivity(AppIntentUtils.buildHomeIntent(getContext()));
    }
}
