/*
 * Action panel that forwards clicks on its buy, share and comment controls to one
 * OnClickedListener and shows the comment count. UserOperationPanel_ assigns btnComment and
 * attaches the click handlers, so setBtnComment needs that done first.
 */
package com.dornevik.mars.business.found.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UserOperationPanel extends FrameLayout {

    TextView btnComment;



    /**
     * With no listener set, clicks are ignored; setting it again replaces the previous one.
     */
    private OnClickedListener mOnClickedListener;

    public UserOperationPanel(@NonNull Context context) {
        super(context);
    }

    public UserOperationPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserOperationPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void init() {

    }


    /**
     * E.g. 5 gives 评论·5 and 0 gives 评论·0; the count is shown as given, negatives included.
     */
    public void setBtnComment(int chatCount) {
        if (chatCount > 0) {
          btnComment.setText(String.format("评论·%s", chatCount));
        } else {
            btnComment.setText("评论·" + chatCount);
        }
    }

    public void setOnClickedListener(OnClickedListener clickedListener) {
        mOnClickedListener = clickedListener;
    }

    /**
     * Reached from the tv_buy view and reported as onClickedToBuy.
     */
    void onClickBtnCollect() {
        if (mOnClickedListener != null) {
            mOnClickedListener.onClickedToBuy();
        }
    }

    void onClickBtnShare() {
        if (mOnClickedListener != null) {
            mOnClickedListener.onClickedToShare();
        }
    }

    void onClickBtnComment() {
        if (mOnClickedListener != null) {
            mOnClickedListener.onClickedToComment();
        }
    }


    public interface OnClickedListener {

        void onClickedToBuy();

        void onClickedToShare();

        void onClickedToComment();

    }
}
