package com.dornevik.mars.medium.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.medium.view.tagview.TagItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A search box: an input and a clean button. Text changes, the keyboard's search action and
 * focus changes go to the {@link OnQueryListener}. It also holds a list of tags (for example
 * the hot words a subclass shows as hints).
 */
public class SearchView extends LinearLayout {

    public interface OnQueryListener {
        boolean onQueryChanged(String query);

        boolean onQuerySubmit(String query);

        void onFocusChanged(boolean hasFocus);
    }

    private EditText queryInput;
    private ImageView cleanButton;
    private OnQueryListener queryListener;
    private final List<TagItem> tags = new ArrayList<>();

    public SearchView(Context context) {
        super(context);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        queryInput = new EditText(context);
        queryInput.setSingleLine(true);
        queryInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(queryInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        cleanButton = new ImageView(context);
        cleanButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        cleanButton.setVisibility(View.GONE);
        addView(cleanButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnClean();
            }
        });
        queryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cleanButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                onQueryChanged(s.toString());
            }
        });
        queryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH && queryListener != null) {
                    return queryListener.onQuerySubmit(getQuery());
                }
                return false;
            }
        });
        queryInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (queryListener != null) {
                    queryListener.onFocusChanged(hasFocus);
                }
            }
        });
    }

    /** Called on each change of the input text. */
    protected void onQueryChanged(String query) {
        if (queryListener != null) {
            queryListener.onQueryChanged(query);
        }
    }

    public void setQueryListener(OnQueryListener listener) {
        queryListener = listener;
    }

    public String getQuery() {
        return queryInput.getText().toString();
    }

    public void setQuery(String query) {
        queryInput.setText(query);
        if (query != null) {
            queryInput.setSelection(query.length());
        }
    }

    public void setHint(String hint) {
        queryInput.setHint(hint);
    }

    /** Clears the input. */
    public void btnClean() {
        queryInput.setText("");
    }

    public List<TagItem> getTags() {
        return tags;
    }

    public void setTags(List<TagItem> tags) {
        this.tags.clear();
        if (tags != null) {
            this.tags.addAll(tags);
        }
    }
}
