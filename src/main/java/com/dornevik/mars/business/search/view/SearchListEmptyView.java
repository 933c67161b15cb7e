/*
 * Empty-result panel for search with a hint line and a title. SearchListEmptyView_ fills both text
 * fields after inflation, so setHint and setTitle need that done first.
 */
package com.dornevik.mars.business.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;

public class SearchListEmptyView extends RelativeLayout {
    TextView mHintTextView;
    TextView tvTitle;

    public SearchListEmptyView(Context context) {
        super(context);
    }

    public SearchListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchListEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHint(String query) {
        // A null or empty query keeps the current hint; any other query is put into
        // msg_search_empty.
        if (StringUtil.isAllNotEmpty(query)) {
            mHintTextView.setText(ResourceUtil.formatString(R.string.msg_search_empty, query));
        }
    }

    public void setTitle(String query) {
        // Same rule as setHint: empty input keeps the previous title.
        if (StringUtil.isAllNotEmpty(query)) {
            tvTitle.setText(query);
        }
    }
}
