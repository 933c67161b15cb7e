/*
 * Shows a comment already given for one order item, read from the server rather than taken from
 * the intent. onResume and pull-to-refresh both call the static loadComment, which parses the item
 * from the "create-comment" extra, requests its detail and hands the answer to the holder.
 * CommitDetailHolder owns the views, binds the rating, reply, tags, text and pictures, and keeps
 * the bound bean so its edit button can pass it to MSCommitActivity under the same extra key.
 */
package com.dornevik.mars.business.mscommit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.dornevik.mars.R;
import com.dornevik.mars.business.mscommit.data.CommitBean;
import com.dornevik.mars.business.mscommit.data.OrderItemBean;
import com.dornevik.mars.business.mscommit.remote.CommitService;
import com.dornevik.mars.business.mscommit.remote.TagGroupResponse;
import com.dornevik.mars.business.mscommit.remote.TagGroupResponse.TagOrderItem;
import com.dornevik.mars.business.mscommit.views.CommitTagView;
import com.dornevik.mars.commonkit.thread.util.DimenUtil;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.util.DateUtils;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.view.StarRatingBar;
import com.youzan.hotpatch.util.GsonUtil;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.error.ui.ToastErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;
import com.youzan.mobile.zanim.picker.DefaultPickerLauncher;
import com.youzan.mobile.zanim.picker.core.MediaEntity;

import java.util.ArrayList;
import java.util.List;

public class MSCommitDetailActivity extends BaseCommitActivity {
    private CommitDetailHolder detailHolder;

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.commit_detail_activity, rootLayout, false);
        detailHolder = new CommitDetailHolder(view, this);
        return view;
    }

    @Override
    protected void setupContent() {
        detailHolder.setupViews();
        setPageTitle("查看评价");
    }

    /**
     * Static so the holder's refresh listener can call it with only the activity. refreshLayout is
     * null from onResume and the holder's layout from a refresh, so the spinner is stopped only in
     * the second case. Without the extra nothing is requested.
     */
    private static void loadComment(final Activity activity, final CommitDetailHolder holder, final SwipeRefreshLayout refreshLayout) {
        Intent intent = activity.getIntent();
        String commitString = intent.getStringExtra("create-comment");
        if (commitString == null) {
            return;
        }

        final OrderItemBean orderItem = new Gson().fromJson(commitString, OrderItemBean.class);

        CommitService commitService = ServiceFactory.create(CommitService.class);
        commitService.getCommentDetail(UserManager.getAdminId(), orderItem.skuId, 0L, orderItem.orderNo, orderItem.goodsId)
                .compose(new ResponseTransformer<CommitBean>(activity))
                .subscribe(new ToastErrorObserver<CommitBean>(activity) {
                    @Override
                    public void onNext(CommitBean orderComment) {
                        // A kdtId of 0 in the answer is replaced by the intent's, so the bean the
                        // edit button sends still carries it into MSCommitActivity's request.
                        if (orderComment.getResponse().kdtId == 0) {
                            orderComment.getResponse().kdtId = orderItem.kdtId;
                        }
                        holder.bindData(orderComment.getResponse());
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors also stop the spinner; the toast comes from super.
                        super.onError(e);
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });

    }


    /**
     * Reloading on every resume shows the edited comment after returning from MSCommitActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadComment(this, detailHolder, null);
    }

    /**
     * Finds its views once in the constructor; setupViews must run before the first bindData so
     * the picture and text areas start hidden and the edit button is wired.
     */
    private static class CommitDetailHolder implements View.OnClickListener {
        private ImageView goodsImage;
        private TextView titleText;
        private TextView subTitleText;
        private StarRatingBar ratingBar;
        private TextView ratingText;
        private TextView timeText;
        private TextView contentText;
        private CommitTagView tagView;
        private FlexboxLayout picContainer;
        private TextView editButton;
        private TextView businessContentText;
        private TextView businessTimeText;
        private TextView businessText;
        private Context context;
        private View divider;
        private SwipeRefreshLayout refreshLayout;
        private Activity activity;

        /**
         * Last bean bound, null until the first answer arrives; the edit button serializes it.
         */
        private OrderItemBean order;

        private CommitDetailHolder(View view, Activity activity) {
            this.context = view.getContext();
            goodsImage = (ImageView) view.findViewById(R.id.ivPic);
            titleText = (TextView) view.findViewById(R.id.tvTitle);
            subTitleText = (TextView) view.findViewById(R.id.tvSubTitle);
            ratingBar = (StarRatingBar) view.findViewById(R.id.rating);
            ratingText = (TextView) view.findViewById(R.id.tvRatingResult);
            timeText = (TextView) view.findViewById(R.id.tvTime);
            contentText = (TextView) view.findViewById(R.id.tvContent);
            picContainer = (FlexboxLayout) view.findViewById(R.id.picContainer);
            editButton = (TextView) view.findViewById(R.id.tvEdit);
            tagView = (CommitTagView) view.findViewById(R.id.tagView);
            businessContentText = (TextView) view.findViewById(R.id.tv_business_content);
            businessTimeText = (TextView) view.findViewById(R.id.tv_time);
            businessText = (TextView) view.findViewById(R.id.tv_business);
            divider = view.findViewById(R.id.line);
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
            this.activity = activity;
        }

        private void setupViews() {
            picContainer.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            editButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (editButton == view) {
                Intent intent = new Intent();
                intent.putExtra("create-comment", GsonUtil.toJson(order));
                intent.setClass(view.getContext(), MSCommitActivity.class);
                view.getContext().startActivity(intent);
            }
        }

        private void bindData(OrderItemBean data) {
            if (data == null) {
                return;
            }
            order = data;
            ImageLoaderUtils.loadImage(data.goodsImage, goodsImage);
            titleText.setText(data.goodsTitle);
            subTitleText.setText(data.skuText);
            ratingBar.setRating(data.starLevel);
            ratingBar.setStar(ContextCompat.getDrawable(context, R.drawable.commit_star_select));
            ratingBar.setDefaultStar(ContextCompat.getDrawable(context, R.drawable.commit_star_unselect));
            // The reply text, its time and the divider appear together only when there is reply
            // text.
            if (!TextUtils.isEmpty(data.commentReply)) {
                businessText.setVisibility(View.VISIBLE);
                businessTimeText.setVisibility(View.VISIBLE);
                businessContentText.setVisibility(View.VISIBLE);
                businessTimeText.setText(DateUtils.formatDateTime(data.replyTime));
                businessContentText.setText(data.commentReply);
                divider.setVisibility(View.VISIBLE);
            } else {
                businessText.setVisibility(View.GONE);
                businessTimeText.setVisibility(View.GONE);
                businessContentText.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
            showRatingText(data.starLevel);
            timeText.setText(DateUtils.formatDateTime(data.createdAt));
            // Detail tags are plain strings, so each becomes an unchecked TagOrderItem with an
            // empty second text and id 0, and the view is made unclickable. An empty list hides
            // the tag view, and nothing here makes it visible again on a later bind.
            if (data.tagList != null && data.tagList.size() > 0) {
                ArrayList<TagOrderItem> tags = new ArrayList<>();
                for (String s : data.tagList) {
                    tags.add(new TagGroupResponse.TagOrderItem(s, "", 0L, false));
                }
                tagView.setTags(tags);
                tagView.setClickable(false);
            } else {
                tagView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.content)) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(data.content);
            } else {
                contentText.setVisibility(View.GONE);
            }
            showPictures(data.picList);
            // 15 * 24 * 60 * 60 * 1000 is 1,296,000,000 ms, 15 days, still within int range; a
            // comment created 10 days ago keeps the edit button, one created 16 days ago does not.
            if (data.createdAt + 15 * 24 * 60 * 60 * 1000 < System.currentTimeMillis()) {
                //超时不显示编辑
                editButton.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.VISIBLE);
            }
            // The listener is set again on each bind; it reloads with this layout so the spinner
            // stops when the answer comes.
            refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_light, android.R.color.holo_red_light);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadComment(activity, CommitDetailHolder.this, refreshLayout);
                }
            });
        }

        /**
         * Builds one 72dp square thumbnail per URL with a 12dp right margin; removeAllViews first
         * keeps repeated binds from stacking thumbnails.
         */
        private void showPictures(final List<String> picList) {
            if (picList == null || picList.isEmpty()) {
                picContainer.setVisibility(View.GONE);
                return;
            }

            picContainer.setVisibility(View.VISIBLE);
            picContainer.removeAllViews();

            int width = DimenUtil.dp2px(context, 72.0f);
            int height = width;
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width, height);
            params.rightMargin = DimenUtil.dp2px(context, 12.0f);
            for (int i = 0; i < picList.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaderUtils.loadImage(picList.get(i), imageView);
                // Each tap wraps every URL as a MediaEntity and opens the preview over the whole
                // list with the same arguments, whichever thumbnail was tapped; context is cast to
                // Activity, so the holder must come from an Activity's view.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<MediaEntity> medias = new ArrayList<>();
                        for (String path : picList) {
                            MediaEntity media = new MediaEntity();
                            media.setPath(path);
                            medias.add(media);
                        }
                        DefaultPickerLauncher.create()
                                .withMedias(medias)
                                .startPreview((Activity) context, 3, 0);
                    }
                });
                picContainer.addView(imageView, params);
            }
        }

        /**
         * Picks one of five labels by descending thresholds: 4 gives the second label, and
         * anything below 2, including 0, gives the last.
         */
        private void showRatingText(float rating) {
            String text;
            if (rating >= 5) {
                text = "非常满意";
            } else if (rating >= 4) {
                text = "满意";
            } else if (rating >= 3) {
                text = "一般";
            } else if (rating >= 2) {
                text = "失望";
            } else {
                text = "生气";
            }
            ratingText.setText(text);
        }
    }
}
