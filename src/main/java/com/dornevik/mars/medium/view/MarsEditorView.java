package com.dornevik.mars.medium.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's single-line input field. Each change of its text goes to the
 * {@link TextChangedListener}; {@link #getContent()} gives the text as shown.
 */
public class MarsEditorView extends EditText {

    public interface TextChangedListener {
        void onTextChanged(CharSequence text);
    }

    private TextChangedListener textChangedListener;

    public MarsEditorView(Context context) {
        super(context);
        init();
    }

    public MarsEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarsEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onContentChanged(s);
            }
        });
    }

    /**
     * Called after each change of the text; tells the listener.
     */
    protected void onContentChanged(Editable text) {
        if (textChangedListener != null) {
            textChangedListener.onTextChanged(text);
        }
    }

    public void setTextChangedListener(TextChangedListener listener) {
        this.textChangedListener = listener;
    }

    public String getContent() {
        return getText() == null ? "" : getText().toString();
    }

    public void setContent(String content) {
        setText(content);
        setSelection(length());
    }
}
