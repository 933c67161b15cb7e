package com.dornevik.mars.medium.browser.config.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.youzan.jsbridge.param.JsParamValue;

import java.util.Map;

/**
 * The editor bar a page shows in place of the action bar (bridge call showEditorNavigationBar):
 * a cancel button (id btn_cancel), a title and a confirm button. The page's
 * params "title", "cancelText" and "confirmText" set the texts.
 */
public class TopEditorView extends LinearLayout implements View.OnClickListener {

    public static final String PARAM_TITLE = "title";
    public static final String PARAM_CANCEL_TEXT = "cancelText";
    public static final String PARAM_CONFIRM_TEXT = "confirmText";

    public interface ClickListener {
        void onClick(View v);
    }

    private TextView mCancelButton;
    private TextView mTitleView;
    private TextView mConfirmButton;
    private ClickListener mClickListener;

    public TopEditorView(Context context) {
        super(context);
        init(context);
    }

    public TopEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(ResourceUtil.dpToPx(48.0));
        int padding = ResourceUtil.dpToPx(12.0);
        mCancelButton = new TextView(context);
        mCancelButton.setId(R.id.btn_cancel);
        mCancelButton.setPadding(padding, 0, padding, 0);
        mCancelButton.setText(R.string.cancel);
        mCancelButton.setOnClickListener(this);
        addView(mCancelButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mConfirmButton = new TextView(context);
        mConfirmButton.setPadding(padding, 0, padding, 0);
        mConfirmButton.setText(R.string.confirm);
        mConfirmButton.setOnClickListener(this);
        addView(mConfirmButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    /** Missing params keep the current texts. */
    public void bind(Map<String, JsParamValue> params) {
        setText(mTitleView, params.get(PARAM_TITLE));
        setText(mCancelButton, params.get(PARAM_CANCEL_TEXT));
        setText(mConfirmButton, params.get(PARAM_CONFIRM_TEXT));
    }

    private static void setText(TextView view, JsParamValue value) {
        if (value != null && value.getString() != null) {
            view.setText(value.getString());
        }
    }

    public void setViewClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            mClickListener.onClick(v);
        }
    }
}
