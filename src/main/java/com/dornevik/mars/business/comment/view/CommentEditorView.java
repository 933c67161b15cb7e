/*
 * Comment input bar with three parts: an EditText found by android.R.id.edit, a send button shown
 * only while the text is non-empty, and a ZanInputLayout used for focus, the keyboard panel and
 * clearing. mBtnSend and mZanInputLayout are assigned by CommentEditorView_ before it calls init.
 * A click hands the editor's text to the registered EditorListener.
 */
package com.dornevik.mars.business.comment.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.youzan.mobile.zaninput.ZanInputLayout;

public class CommentEditorView extends FrameLayout {

    private EditText mEditor;
    private EditorListener mEditorListener;

    Button mBtnSend;
    ZanInputLayout mZanInputLayout;


    public interface EditorListener {

        void onClickToSend(CharSequence comments);
    }

    public CommentEditorView(Context context) {
        super(context);
    }

    public CommentEditorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentEditorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEditorListener(EditorListener editorListener) {
        mEditorListener = editorListener;
    }

    /**
     * The lookup searches the whole root view, not just this view. If it finds nothing, the
     * NullPointerException is caught and printed, mEditor stays null, and onClick then does
     * nothing.
     */
    void init() {

        try {
            mEditor = (EditText) getRootView().findViewById(android.R.id.edit);
            mEditor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Typing "a" gives length 1 and shows the button. Deleting back to "" hides it
                    // again.
                    if (charSequence != null && charSequence.length() > 0) {
                        mBtnSend.setVisibility(VISIBLE);
                    } else {
                        mBtnSend.setVisibility(GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    void onClick() {

        // Needs both a listener and a found editor; otherwise a click is ignored.
        if (mEditorListener != null && mEditor != null) {
            mEditorListener.onClickToSend(mEditor.getEditableText().toString());
        }
    }

    public void requestForInput() {
        if (mZanInputLayout != null) {
            mZanInputLayout.requestFocus();
            mZanInputLayout.showKeyboardPanel();
        }
    }

    /**
     * Unlike fold, this also clears the text. Both do nothing until mZanInputLayout is set.
     */
    public void reset() {
        if (mZanInputLayout != null) {
            mZanInputLayout.setText("");
            mZanInputLayout.hideCustomView();
            mZanInputLayout.hideKeyboardPanel(true);
        }
    }

    public void fold() {
        if (mZanInputLayout != null) {
            mZanInputLayout.hideCustomView();
            mZanInputLayout.hideKeyboardPanel(true);
        }
    }
}
