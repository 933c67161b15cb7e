/*
 * Shows the review section of a goods detail page: bind starts loadComments, which asks
 * GoodsDetailsService for comments on the goods and shop, and the response handler either shows
 * the review block or the empty view. When a comment is present it goes to bindComment, which
 * fills the count, summary and comment tags, avatar, star rating, text and up to four thumbnails.
 * The view fields are assigned only by GoodsDetailsEvaluationView_ after it inflates the layout,
 * so instances must come from create. After each response that reaches onNext, a GoodsEvent is
 * posted on the event bus 800 ms later; the error path posts none.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.entity.CommentEntity;
import com.dornevik.mars.business.goodsDetails.entity.GoodsDetailsEntity;
import com.dornevik.mars.business.goodsDetails.entity.GoodsEvent;
import com.dornevik.mars.business.goodsDetails.remote.GoodsCommentResponse;
import com.dornevik.mars.business.goodsDetails.remote.GoodsDetailsService;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.img.ImagePagerActivity_;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.util.ViewUtils;
import com.dornevik.mars.medium.view.StarRatingBar;
import com.squareup.picasso.Picasso;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailsEvaluationView extends FrameLayout {
    TextView evaluationNumView;

    TextView lookAllView;

    LinearLayout tagContainer;

    ImageView avatarView;

    TextView nickNameView;

    StarRatingBar ratingBar;

    TextView contentView;

    FlexboxLayout imageContainer;

    LinearLayout commentLayout;

    LinearLayout commentTagLayout;

    TextView emptyView;

    /**
     * Last entity passed to bindComment; the rating and content lines read it back after it is
     * assigned, so it is the same object as the method argument there.
     */
    private CommentEntity commentEntity;

    public GoodsDetailsEvaluationView(@NonNull Context context) {
        super(context);
    }

    /**
     * Only starts the asynchronous load, so the views are still empty when this returns;
     * entity.richWeapp must be non-null.
     */
    public void bind(GoodsDetailsEntity entity) {
        loadComments(entity.richWeapp.goodsId, entity.kdtId);
    }

    /**
     * Goes through GoodsDetailsEvaluationView_ so the layout is inflated and the view fields are
     * assigned before bind runs; built with the plain constructor, those fields stay null.
     */
    public static GoodsDetailsEvaluationView create(Context context, GoodsDetailsEntity entity) {
        GoodsDetailsEvaluationView view = GoodsDetailsEvaluationView_.create(context);
        view.bind(entity);
        return view;
    }

    /**
     * Called from GoodsDetailsEvaluationView_.onViewChanged once the fields are assigned; adds a
     * top margin so the section sits apart from the one above.
     */
    void applyLayoutParams() {
        ViewUtils.createLayoutBuilder(this).setTopMargin(R.dimen.dimen_10).apply();
    }

    /**
     * A null entity is ignored, but entity.comment must be non-null because its fields are read
     * directly; handleResponse checks this before calling. Example: totalNum 12 gives the header
     * "宝贝评价(12)".
     */
    public void bindComment(CommentEntity entity) {
        if (entity == null) return;
        commentEntity = entity;
        evaluationNumView.setText(String.format("宝贝评价(%s)", entity.totalNum));
        bindTags(entity);
        // With an empty avatar URL no load is made, so whatever image the view already holds
        // stays.
        if (!TextUtils.isEmpty(entity.comment.avatar)) {
            Picasso.get().load(ViewUtils.getResizedImageUrl(entity.comment.avatar, ResourceUtil.dpToPx(30.0), false)).into(avatarView);
        }
        nickNameView.setText(entity.comment.nickname);
        ratingBar.setRating(commentEntity.comment.starLevel);
        ratingBar.setStar(ContextCompat.getDrawable(getContext(), R.drawable.commit_star_select));
        ratingBar.setDefaultStar(ContextCompat.getDrawable(getContext(), R.drawable.commit_star_unselect));
        // Empty content shows a grey placeholder and hides the look-all link; otherwise the text
        // is shown in the normal content color.
        if (!TextUtils.isEmpty(commentEntity.comment.content)) {
            lookAllView.setVisibility(VISIBLE);
            contentView.setTextColor(ResourceUtil.getColor(R.color.font_content));
            contentView.setText(commentEntity.comment.content);
        } else {
            contentView.setTextColor(ResourceUtil.getColor(R.color.color_969799));
            contentView.setText("此用户没有填写评价");
            lookAllView.setVisibility(GONE);
        }
        bindImages(entity);
    }

    /**
     * Does nothing when entity.comment is null. Summary tags go in tagContainer and the comment's
     * own tags in commentTagLayout, and both are cleared first so a rebind does not stack
     * duplicates.
     */
    private void bindTags(CommentEntity entity) {
        if (entity.comment != null) {
            tagContainer.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // One params object is reused for every tag, giving each a 12 dp gap on its right.
            params.rightMargin = ResourceUtil.dpToPx(12.0);
            // Count tags appear only for positive counts. Example: hasPicNum 3 and goodCommentNum
            // 0 add just "有图(3)", and the container stays visible.
            if (entity.hasPicNum > 0) {
                addTagView(String.format("有图(%s)", entity.hasPicNum), params, false);
            }
            if (entity.goodCommentNum > 0) {
                addTagView(String.format("好评(%s)", entity.goodCommentNum), params, false);
            }
            if (entity.hasPicNum == 0 && entity.goodCommentNum == 0) {
                tagContainer.setVisibility(GONE);
            } else {
                tagContainer.setVisibility(VISIBLE);
            }
            if (entity.comment.tagList != null && entity.comment.tagList.size() > 0) {
                commentTagLayout.setVisibility(VISIBLE);
                commentTagLayout.removeAllViews();
                // Stops after the first three tags even when the list is longer.
                for (int i = 0; i < entity.comment.tagList.size() && i < 3; i++) {
                    addTagView(entity.comment.tagList.get(i), params, true);
                }
            } else {
                commentTagLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * isTag picks both the background and the target container: true goes to commentTagLayout,
     * false to tagContainer; text color, 12 sp size and padding are the same for both.
     */
    private void addTagView(String title, LinearLayout.LayoutParams params, boolean isTag) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        if (isTag) {
            textView.setTextColor(ResourceUtil.getColor(R.color.font_content));
            textView.setBackground(ResourceUtil.getDrawable(R.drawable.bg_comment_tag));
        } else {
            textView.setTextColor(ResourceUtil.getColor(R.color.font_content));
            textView.setBackground(ResourceUtil.getDrawable(R.drawable.shape_tag_16));
        }
        textView.setTextSize(12);
        textView.setPadding(ResourceUtil.dpToPx(8.0), ResourceUtil.dpToPx(4.0), ResourceUtil.dpToPx(8.0),
                ResourceUtil.dpToPx(4.0));
        if (isTag) {
            commentTagLayout.addView(textView, params);
        } else {
            tagContainer.addView(textView, params);
        }
    }

    /**
     * Clears and rebuilds the thumbnails only when the picture list is non-empty; otherwise the
     * container is left as it was.
     */
    private void bindImages(CommentEntity entity) {
        if (entity.comment.pictureList != null && entity.comment.pictureList.size() > 0) {
            imageContainer.removeAllViews();
            // Shows at most four pictures.
            int size = entity.comment.pictureList.size() > 4 ? 4 : entity.comment.pictureList.size();
            // Fits four squares in a row: the screen width minus three 6 dp gaps, two 16 dp side
            // paddings and 45 dp, divided by four. Example at 1 px per dp on a 360 px screen: (360
            // - 18 - 32 - 45) / 4 = 66 px after integer division.
            int width =
                    (ResourceUtil.getScreenWidth() - ResourceUtil.dpToPx(6.0) * 3 - ResourceUtil
                            .dpToPx(16.0) * 2 - ResourceUtil.dpToPx(45.0)) / 4;
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(width,
                    width);
            layoutParams.rightMargin = ResourceUtil.dpToPx(6.0);

            for (int i = 0; i < size; i++) {
                RoundedImageView imageView = new RoundedImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setCornerRadiusDimen(R.dimen.dimen_4);
                ImageLoaderUtils.loadImage(entity.comment.pictureList.get(i), imageView);
                // Copies the loop index into a final local so each click handler keeps its own
                // position.
                final int index = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list holds the whole comment object, not a single URL; it is sent as
                        // JSON along with the tapped index as the start position.
                        List pictures = new ArrayList<>();
                        pictures.add(entity.comment);

                        // The activity is started from the application context, which is not an
                        // Activity, so FLAG_ACTIVITY_NEW_TASK is needed for the start to succeed.
                        ImagePagerActivity_.builder(MarsAppLike.application()).flags(Intent
                                .FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).withCommit(JsonUtils
                                .toJson(pictures)).withPosition(index).start();
                    }
                });

                imageContainer.addView(imageView, layoutParams);
            }
        }
    }

    /**
     * Uses the logged-in service when a user is signed in and the anonymous one otherwise; the
     * fixed argument 1 is passed unchanged.
     */
    void loadComments(long goodsId, long kdtId) {
        GoodsDetailsService service = UserManager.isLoggedIn() ? ServiceFactory.createForLoggedIn
                (GoodsDetailsService.class) : ServiceFactory.createService(GoodsDetailsService.class);
        service.syncGetGoodsComment(goodsId, kdtId, 1)
                .compose(new ResponseTransformer<GoodsCommentResponse>(getContext())).subscribe(new
                BaseErrorObserver(getContext()) {
            // On failure the count reads 0 and the empty view replaces the tags and comment;
            // lookAllView is not changed on this path.
            @Override
            public void onError(ApiException e) {
                ToastUtil.showToast(e.getMessage());
                evaluationNumView.setText(String.format("宝贝评价(%s)", "0"));
                tagContainer.setVisibility(GONE);
                commentLayout.setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
            }

            @Override
            public void onNext(Object s) {
                handleResponse((GoodsCommentResponse) s);
            }

            public void handleResponse(GoodsCommentResponse response) {
                // All three levels must be non-null to show a comment; bindComment may then hide
                // lookAllView again when the comment text is empty.
                if (response != null && response.response != null && response.response.comment != null) {
                    tagContainer.setVisibility(VISIBLE);
                    commentLayout.setVisibility(VISIBLE);
                    emptyView.setVisibility(GONE);
                    lookAllView.setVisibility(VISIBLE);
                    bindComment(response.response);
                } else {
                    evaluationNumView.setText(String.format("宝贝评价(%s)", "0"));
                    tagContainer.setVisibility(GONE);
                    commentLayout.setVisibility(GONE);
                    emptyView.setVisibility(VISIBLE);
                    lookAllView.setVisibility(GONE);
                }
                // Runs after both branches, delayed 800 ms on evaluationNumView's handler, so
                // listeners hear about it after the section has been filled or emptied.
                evaluationNumView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBusUtils.post(new GoodsEvent());
                    }
                }, 800);
            }
        });
    }

}
