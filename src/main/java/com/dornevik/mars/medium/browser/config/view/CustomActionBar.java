package com.dornevik.mars.medium.browser.config.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.browser.config.ActionBarMenuItem;
import com.dornevik.mars.medium.browser.config.view.submenu.DropMenuConfigMenuItemView;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * The action bar a web page can configure: a back button, a title (or, after showSearchView, a
 * search box) and a right menu set by the page (bridge call setRightMenu).
 */
public class CustomActionBar extends LinearLayout {

    public interface OnMenuItemClickListener {
        void onMenuItemClicked(View v, ActionBarMenuItem actionBarMenuItem);
    }

    public interface onBackBtnClickListener {
        void onBackBtnClicked();
    }

    private TextView mTitleView;
    private SearchView mSearchView;
    private LinearLayout mMenuContainer;
    private final List<BaseConfigActionBarMenuItemView> mItemViewList = new ArrayList<>();
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private onBackBtnClickListener mOnBackBtnClickListener;

    public CustomActionBar(Context context) {
        super(context);
        init(context);
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(ResourceUtil.dpToPx(48.0));
        ImageView backView = new ImageView(context);
        backView.setId(R.id.back);
        backView.setImageResource(R.drawable.ic_action_back);
        int padding = ResourceUtil.dpToPx(12.0);
        backView.setPadding(padding, padding, padding, padding);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBackBtnClickListener != null) {
                    mOnBackBtnClickListener.onBackBtnClicked();
                }
            }
        });
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTitleView = new TextView(context);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mSearchView = new SearchView(context);
        mSearchView.setHint(ResourceUtil.getString(R.string.search));
        mSearchView.setVisibility(GONE);
        addView(mSearchView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mMenuContainer = new LinearLayout(context);
        mMenuContainer.setOrientation(HORIZONTAL);
        addView(mMenuContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setOnBackClickedListener(onBackBtnClickListener listener) {
        mOnBackBtnClickListener = listener;
    }

    /** Replaces the title by the search box. */
    public void showSearchView() {
        mTitleView.setVisibility(GONE);
        mSearchView.setVisibility(VISIBLE);
    }

    public void setOnQueryListener(SearchView.OnQueryListener listener) {
        mSearchView.setQueryListener(listener);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * Replaces the right menu. Drop-menu items and items of an _indicator type get a view that
     * shows their indicator.
     */
    public void setRightMenu(List<ActionBarMenuItem> items) {
        mMenuContainer.removeAllViews();
        mItemViewList.clear();
        if (items == null) {
            return;
        }
        for (final ActionBarMenuItem item : items) {
            BaseConfigActionBarMenuItemView itemView;
            if (item.isDropMenuEvent()) {
                itemView = new DropMenuConfigMenuItemView(getContext());
            } else if (StringUtil.isEqual(item.type, ActionBarMenuItem.TYPE_ICON_INDICATOR)
                    || StringUtil.isEqual(item.type, ActionBarMenuItem.TYPE_ICON_TEXT_INDICATOR)) {
                itemView = new IndicatorConfigMenuItemView(getContext());
            } else {
                itemView = new BaseConfigActionBarMenuItemView(getContext());
            }
            itemView.setActionBarMenuItem(item);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.onMenuItemClicked(v, item);
                    }
                }
            });
            mMenuContainer.addView(itemView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            mItemViewList.add(itemView);
        }
    }

    public List<BaseConfigActionBarMenuItemView> getItemViewList() {
        return mItemViewList;
    }
}
