/*
 * Renders one comment row: the author name with phone numbers masked, the text, a timestamp, the
 * avatar, a praise counter and a nested list of sub-comments. bindData stores the comment in
 * mComment, which every other method reads and changes in place. The praise handler updates the
 * comment's count and status before the server call and reverses them if the call fails. The
 * sub-comment section loads eight more replies each time the unfold button is clicked, for as long
 * as fewer than subCommentsSize are loaded. The view fields are assigned by CommentItemView_ after
 * inflation, so binding has to happen after that.
 */
package com.dornevik.mars.business.comment.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.comment.entity.Comment;
import com.dornevik.mars.business.comment.entity.SubComment;
import com.dornevik.mars.business.comment.remote.SubCommentListResponse;
import com.dornevik.mars.business.found.remote.FoundService;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.adapter.BindableView;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.DateUtils;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ViewUtils;
import com.squareup.picasso.Picasso;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.error.ui.ToastErrorObserver;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.response.SingleResponse;
import com.youzan.mobile.remote.rx.ResponseTransformer;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * defines the common layout of comment item view.
 */
public class CommentItemView extends FrameLayout implements BindableView<Comment> {

    /**
     * The six view fields from here on are filled in by CommentItemView_.onViewChanged once the
     * layout is inflated, and they are null before that.
     */
    ImageView mUserAvatar;

    TextView mUserName;

    TextView mContent;

    TextView date;

    TextView mBtnPraise;

    LinearLayout mSubCommentsContainer;

    /**
     * The unfold button is inflated lazily from view_unfold and then reused. Whenever more replies
     * remain, it is kept as the last child of the sub-comment container.
     */
    private TextView mBtnLauncher;

    /**
     * Holds the next page to request from the sub-comment endpoint. It is reset to 1 when the list
     * is rebuilt with an unfold button, and it advances only after a response is accepted.
     */
    private int mSubCommentPage = 1;
    /**
     * This flag is passed to every sub-comment view so it can hide its own timestamp; it does not
     * change this row's date.
     */
    private boolean mSimpleTime = false;

    public CommentItemView(@NonNull Context context) {
        super(context);
    }

    public CommentItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only sub-comment views built after this call read the flag, so it must be set before
     * bindData to take effect on the first render.
     */
    public void setSimpleTime(boolean simpleTime) {
        mSimpleTime = simpleTime;
    }

    /**
     * Holds the comment currently bound, and stays null until the first non-null bindData. getMore
     * compares against it by reference to drop responses meant for an earlier comment.
     */
    private Comment mComment;

    @Override
    public void bindData(Comment data) {
        if (data != null) {

            mUserName.setText(CommonUtils.maskPhoneNumber(data.nickname));
            mContent.setText(data.content);
            // createdAt is taken by java.util.Date as milliseconds since the epoch.
            date.setText(DateUtils.formatDateWithTime(new java.util.Date(data.createdAt)));

            // When the URL is empty no load is issued, so the avatar view keeps whatever image it
            // last showed.
            if (StringUtil.isAllNotEmpty(data.avatarUrl)) {
                Picasso.get().load(data.avatarUrl)
                        .centerInside().resize(50, 50)
                        .into(mUserAvatar);
            }

            // The container is hidden first; refreshSubComments makes it visible again only after
            // adding at least one reply view.
            mSubCommentsContainer.setVisibility(GONE);
            mComment = data;
            refreshSubComments();
            refreshHasPraised();
            // The tag carries the current praised state, which the click handler reads to decide
            // between adding and removing a praise.
            mBtnPraise.setTag(data.hasPraised());
            mBtnPraise.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Users who are signed out are sent to the login screen instead of posting.
                    if (UserManager.isLoggedIn()) {
                        postZanAction((Boolean) mBtnPraise.getTag());
                    } else {
                        ToLoginActivity_.builder(getContext()).start();
                    }
                }
            });
        }
    }

    /**
     * Applies the change locally first, redraws the button, then sends action 1 when adding a
     * praise and 3 when removing one. For example, a count of 5 that is not praised becomes status
     * 1 and count 6 with action 1; if the call fails, it goes back to status 0 and count 5.
     */
    private void postZanAction(final boolean hasPraised) {
        if (mComment != null) {
            final FoundService service = ServiceFactory.getService(FoundService.class);
            int action = 1;
            if (hasPraised) {
                mComment.praiseStatus = 0;
                mComment.praiseCount--;
                action = 3;
            } else {
                mComment.praiseStatus = 1;
                mComment.praiseCount++;
            }
            CommentItemView.this.refreshHasPraised();
            // The Boolean in the response is not inspected; onNext only redraws from the comment
            // that was already updated.
            service.userPraisePost(mComment.id, action)
                    .compose(new ResponseTransformer<>(getContext()))
                    .map(new Function<SingleResponse<Boolean>, Boolean>() {
                        @Override
                        public Boolean apply(SingleResponse<Boolean> data) throws Exception {
                            return data.response;
                        }
                    })
                    .subscribe(new ToastErrorObserver<Boolean>(getContext()) {

                        @Override
                        public void onNext(Boolean b) {
                            refreshHasPraised();
                        }

                        @Override
                        public void onError(ApiException error) {
                            super.onError(error);
                            // roll back the optimistic praise change
                            if (mComment != null)
                                if (hasPraised) {
                                    mComment.praiseStatus = 1;
                                    mComment.praiseCount++;
                                } else {
                                    mComment.praiseStatus = 0;
                                    mComment.praiseCount--;
                                }
                            refreshHasPraised();
                        }
                    });
        }
    }

    /**
     * Redraws the count and picks the selected or plain icon from the comment, then stores the
     * praised flag in the tag for the next click. Does nothing until both the views and a comment
     * exist.
     */
    private void refreshHasPraised() {
        if (mComment != null && mBtnPraise != null) {
            mBtnPraise.setText(String.valueOf(mComment.praiseCount));
            ViewUtils.setRightDrawableRes(mBtnPraise, mComment.hasPraised() ? R.drawable.ic_zan_selected : R.drawable.ic_zan);
            mBtnPraise.setTag(mComment.hasPraised());
        }
    }

    /**
     * Fetches page mSubCommentPage of replies, eight per page. The first page replaces the
     * comment's whole sub-comment list and rebuilds the section, while later pages are appended.
     * The counter advances only when a response is accepted, so after a failed request the next
     * click asks for the same page again.
     */
    private void getMore(long commentId) {
        FoundService foundService = ServiceFactory.createService(FoundService.class);
        // Captured so that a response arriving after this view has been rebound to another comment
        // fails the reference check below and is discarded.
        final Comment requested = mComment;
        foundService.getSubCommentList(commentId, mSubCommentPage, 8)
                .compose(new ResponseTransformer<>(getContext()))
                .subscribe(new BaseErrorObserver<SubCommentListResponse>(getContext()) {

                    @Override
                    public void onNext(SubCommentListResponse response) {
                        if (response != null && response.response != null && response.response.subComments != null && mSubCommentsContainer != null && mComment == requested) {
                            // Page 1 replaces the preview list. refreshSubComments resets the
                            // counter to 1 while more replies remain, and the increment below then
                            // makes it 2. For example, with 8 of 20 loaded, the next click
                            // requests page 2.
                            if (mSubCommentPage == 1){
                                mComment.subCommentList = response.response.subComments;
                                refreshSubComments();
                            } else {
                                addMoreSubComments(response.response.subComments);
                            }
                            mSubCommentPage++;
                        }
                    }

                    @Override
                    public void onError(ApiException error) {
                        // Errors are only logged, and nothing changes on screen.
                        error.printStackTrace();
                    }
                });
    }

    /**
     * Appends one page to both the model list and the container without rebuilding the reply views
     * already shown.
     */
    private void addMoreSubComments(List<SubComment> subCommentList) {
        if (mComment != null) {
            if (mComment.subCommentList == null) {
                mComment.subCommentList = new ArrayList<>();
            }
            mComment.subCommentList.addAll(subCommentList);
            if (mSubCommentsContainer != null) {
                try {
                    mSubCommentsContainer.setVisibility(VISIBLE);
                    if (mBtnLauncher == null) {
                        mBtnLauncher = ((TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_unfold, this, false));
                    }
                    // The button is removed before new rows are added so that it ends up after
                    // them.
                    if (mSubCommentsContainer.indexOfChild(mBtnLauncher) >= 0)
                        mSubCommentsContainer.removeView(mBtnLauncher);
                    for (SubComment subComment : subCommentList) {
                        SubCommentItemView itemView = SubCommentItemView_.build(getContext());
                        itemView.setSimpleTime(mSimpleTime);
                        itemView.bind(subComment);
                        mSubCommentsContainer.addView(itemView);
                    }
                    // The button is re-added only while fewer replies are loaded than
                    // subCommentsSize. For example, with 20 in total, 16 loaded keeps the button
                    // and 20 loaded drops it.
                    if (mComment.subCommentList.size() < mComment.subCommentsSize) {
                        mBtnLauncher.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getMore(mComment.id);
                            }
                        });
                        mSubCommentsContainer.addView(mBtnLauncher);
                    }
                }catch (Throwable e){

                }
            }
        }
    }

    /**
     * Rebuilds the section from the comment's list: it clears all child views, adds one
     * SubCommentItemView per reply, and appends the unfold button when the list is shorter than
     * subCommentsSize. A null list hides the container. An empty list adds no rows and leaves the
     * visibility as it was.
     */
    private void refreshSubComments() {
        if (mComment != null) {
            mSubCommentsContainer.removeAllViews();
            if (mComment.subCommentList != null) {
                for (SubComment subComment : mComment.subCommentList) {
                    SubCommentItemView itemView = SubCommentItemView_.build(getContext());
                    itemView.setSimpleTime(mSimpleTime);
                    itemView.bind(subComment);

                    mSubCommentsContainer.addView(itemView);
                    mSubCommentsContainer.setVisibility(VISIBLE);
                }
                if (mComment.subCommentList.size() < mComment.subCommentsSize) {
                    try {
                        if (mBtnLauncher == null) {
                            mBtnLauncher = ((TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_unfold, this, false));
                        }
                        // Rebuilding starts paging over, so the next unfold click fetches page 1
                        // and replaces this list.
                        mSubCommentPage = 1;
                        mBtnLauncher.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getMore(mComment.id);
                            }
                        });
                        mSubCommentsContainer.addView(mBtnLauncher);
                    }catch (Throwable e){

                    }
                }
            } else {
                mSubCommentsContainer.setVisibility(GONE);
            }
        }
    }
}
