package com.dornevik.mars.medium.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

/**
 * Phone number input. The number is shown in groups of 3-4-4 digits ("138 0000 0000"):
 * {@link #getContent()} gives it as shown, {@link #getFormatPhoneNumber()} without the spaces,
 * as the server takes it. Once bound to its activity, the keyboard closes when all 11 digits are in.
 */
public class PhoneNumberEditView extends MarsEditorView {

    private static final int PHONE_LENGTH = 11;

    private Activity activity;
    private boolean formatting;

    public PhoneNumberEditView(Context context) {
        super(context);
        init();
    }

    public PhoneNumberEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneNumberEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_PHONE);
        // 11 digits and the two spaces between the groups
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PHONE_LENGTH + 2)});
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onContentChanged(Editable text) {
        if (formatting) {
            return;
        }
        String digits = text.toString().replace(" ", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        if (!grouped.toString().equals(text.toString())) {
            formatting = true;
            text.replace(0, text.length(), grouped);
            formatting = false;
        }
        super.onContentChanged(text);
        if (digits.length() == PHONE_LENGTH && activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    public String getFormatPhoneNumber() {
        return getContent().replace(" ", "");
    }
}
