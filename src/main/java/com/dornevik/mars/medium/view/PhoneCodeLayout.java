package com.dornevik.mars.medium.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Input of the SMS verification code. When all {@value #CODE_LENGTH} digits are in, the code goes
 * to the {@link SmsCodeListener}; {@link #clearCode()} empties the input for another try.
 */
public class PhoneCodeLayout extends LinearLayout {

    public static final int CODE_LENGTH = 6;

    public interface SmsCodeListener {
        void onSmsCodeInput(String code);
    }

    private EditText codeInput;
    private SmsCodeListener smsCodeListener;

    public PhoneCodeLayout(Context context) {
        super(context);
        init(context);
    }

    public PhoneCodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhoneCodeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        codeInput = new EditText(context);
        codeInput.setSingleLine(true);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == CODE_LENGTH && smsCodeListener != null) {
                    smsCodeListener.onSmsCodeInput(s.toString());
                }
            }
        });
        addView(codeInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSmsCodeListener(SmsCodeListener listener) {
        this.smsCodeListener = listener;
    }

    public void clearCode() {
        codeInput.setText("");
    }
}
