/*
 * Full-width panel that asks the user to log in: hint sets its text from a string resource, and
 * onClickBtnLogin opens the login screen through ToLoginActivity_. LoginHintView_ binds the hint
 * TextView and wires the button after inflation, so hint works only on an inflated instance.
 */
package com.dornevik.mars.business.user.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.medium.util.ViewUtils;

public class LoginHintView extends FrameLayout {

    TextView hint;

    public LoginHintView(Context context) {
        super(context);
        init();
    }

    public LoginHintView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginHintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ViewUtils.createLayoutBuilder(this).width(LayoutParams.MATCH_PARENT).apply();
    }

    /**
     * Returns this so the call can be chained.
     */
    public LoginHintView hint(int resId) {
        hint.setText(resId);
        return this;
    }

    public void onClickBtnLogin() {
        ToLoginActivity_.builder(getContext()).start();
    }
}
