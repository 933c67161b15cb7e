/*
 * Shows a live "typed/max" character count for an EditText. The constructor attaches a watcher,
 * and bindCounter supplies the counter TextView and the limit, which the watcher reads on every
 * later edit.
 */
package com.dornevik.mars.business.mscommit.util;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

public class TextCounter {

    private TextView counterView;
    private int maxLength;
    private EditText editText;

    public TextCounter(@NonNull EditText editText) {
        this.editText = editText;
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Until bindCounter runs, counterView is null and nothing is shown. After it runs,
                // typing "abc" with a limit of 140 shows 3/140.
                int length = s != null ? s.length() : 0;
                if (counterView != null) {
                    String txt = String.format(Locale.CANADA, "%d/%d", length, maxLength);
                    counterView.setText(txt);
                }
            }
        });
    }

    public void bindCounter(TextView view, int maxLength) {
        this.counterView = view;
        this.maxLength = maxLength;
        // Replaces any filters already on the EditText, and the length filter blocks input past
        // maxLength. The counter text is not refreshed here, only on the next edit.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        editText.setFilters(filters);
    }
}
