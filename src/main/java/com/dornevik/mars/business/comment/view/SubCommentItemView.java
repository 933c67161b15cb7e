/*
 * Shows one reply as a single text: the masked author name plus ": " in grey, followed by the
 * content in the content colour, with an optional date. The date view is hidden when the
 * simple-time flag is set. The flag can be set before or after bind, because both methods apply
 * it.
 */
package com.dornevik.mars.business.comment.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.comment.entity.SubComment;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.DateUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.youzan.mobile.zaninput.ZanInputTextView;

/**
 * defines the layout of sub comment item.
 *
 * @see CommentItemView
 * @see ZanInputTextView
 */
public class SubCommentItemView extends FrameLayout {

    /**
     * When true, the date view is hidden; the value is kept so bind can apply it again.
     */
    private boolean mSimpleTime;

    ZanInputTextView mReply;

    TextView mDate;

    public SubCommentItemView(@NonNull Context context) {
        super(context);
    }

    public SubCommentItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SubCommentItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void bind(SubComment data) {
        if (data != null) {
            // Author and content are built as separately coloured pieces and then joined.
            SpannableStringBuilder ssb = createAuthor(CommonUtils.maskPhoneNumber(data.nickname) + ": ");
            ssb.append(createContent(data.content));
            mReply.setText(ssb);
            // createAt is read by java.util.Date as milliseconds since the epoch.
            mDate.setText(DateUtils.formatDateWithTime(new java.util.Date(data.createAt)));
            setSimpleTime(mSimpleTime);
        }
    }

    public void setSimpleTime(boolean simpleTime) {
        mSimpleTime = simpleTime;
        // mDate is null until the subclass has found its views, so an earlier call only stores the
        // flag and bind applies it later.
        if (mDate != null) {
            mDate.setVisibility(mSimpleTime ? GONE : VISIBLE);
        }
    }

    /**
     * The colour span covers the whole string passed in, including the trailing ": " that bind
     * adds.
     */
    public SpannableStringBuilder createAuthor(String author) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(author);
        ssb.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.bg_grey_7d)), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    public SpannableStringBuilder createContent(String content) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        ssb.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.font_content)), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }
}
