/*
 * Lets the user write or edit a review of one order item: a star rating, tags for that rating,
 * text and pictures. initLayout parses the order item from the intent, fills the form and fetches
 * the tag groups. Star changes swap the tag set and the input hint, and record the level in the
 * shared orderItem. Tapping the right title text uploads device pictures one at a time, then sends
 * either an update or a create request. The camera file path is stored on the picture grid when a
 * permission grant launches capture, and is read back when the capture result arrives.
 */
package com.dornevik.mars.business.mscommit;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dornevik.mars.R;
import com.dornevik.mars.business.mscommit.util.TextCounter;
import com.dornevik.mars.business.mscommit.data.OrderItemBean;
import com.dornevik.mars.business.mscommit.remote.CommitService;
import com.dornevik.mars.business.mscommit.remote.CommentIdResponse;
import com.dornevik.mars.business.mscommit.remote.TagGroupResponse;
import com.dornevik.mars.business.mscommit.remote.TagGroupResponse.TagGroups;
import com.dornevik.mars.business.mscommit.remote.TagGroupResponse.TagOrderItem;
import com.dornevik.mars.business.mscommit.views.CommitScoreView;
import com.dornevik.mars.business.mscommit.views.CommitTagView;
import com.dornevik.mars.business.mscommit.views.PictureShowGridView;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.ToastUtil;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.error.ui.ToastErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;
import com.youzan.mobile.zanim.picker.DefaultPickerLauncher;
import com.youzan.mobile.zanim.picker.core.MediaEntity;
import com.youzan.mobile.zanpermissions.DialogResultListener;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.PermissionChecker;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * orderItem is the single record that the form handlers, getTagsByStar and the submit request all
 * read and write.
 */
public class MSCommitActivity extends BaseCommitActivity {

    private PictureShowGridView pictureGrid;
    private CommitScoreView scoreView;
    private CommitTagView tagView;

    private EditText commentInput;
    private TextCounter wordCounter;
    /**
     * Stays null until the tag-group request answers; until then getTagsByStar returns null, so a
     * rating change passes null to the tag view.
     */
    private TagGroups tagData;

    private OrderItemBean orderItem;
    private CommitExitDialog exitDialog;
    private CommitService commitService = ServiceFactory.create(CommitService.class);
    /**
     * Read from the "position" extra, -1 when absent, and only echoed back in the result of a
     * successful create.
     */
    private int position;

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.commit_activity, rootLayout, false);
    }

    @Override
    protected void setupContent() {
        pictureGrid = findViewById(R.id.rvPic);
        scoreView = findViewById(R.id.scoreView);
        tagView = findViewById(R.id.commitTag);
        setPageTitle("晒单评价");
        // The right title text is the submit button; its clicks reach onClick, which matches view
        // == rightText.
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("提交");
        rightText.setOnClickListener(this);
        commentInput = findViewById(R.id.etInput);
        wordCounter = new TextCounter(commentInput);
        wordCounter.bindCounter((TextView) findViewById(R.id.tvCount), 200);
        initLayout();
    }

    /**
     * Holds device paths (new picks or camera shots) and http URLs (pictures already stored) side
     * by side; a picker result replaces it wholesale, a camera shot is appended.
     */
    private List<MediaEntity> mediaList = new ArrayList<>();

    /**
     * 初始化评价页信息
     */
    void initLayout() {
        // Expects the item as JSON under "create-comment", the same key the detail screen's edit
        // button fills.
        String TextOrder = getIntent().getStringExtra("create-comment");
        position = getIntent().getIntExtra("position", -1);
        orderItem = new Gson().fromJson(TextOrder, OrderItemBean.class);
        // An empty goodsImage only skips the product image; pictures, text, tags and the rating
        // listener below are still set.
        if (!TextUtils.isEmpty(orderItem.goodsImage)) {
            scoreView.setImageView(orderItem.goodsImage);
        }

        // Stored pictures are wrapped as MediaEntity so the grid shows them with new picks; their
        // http paths make the submit loop skip them.
        if (orderItem.picList != null && orderItem.picList.size() > 0) {
            for (String temp : orderItem.picList) {
                MediaEntity media = new MediaEntity();
                media.setPath(temp);
                mediaList.add(media);
            }
            pictureGrid.setData(mediaList);
        }

        //将评价原内容和标签记录回显
        if (orderItem.content != null && !orderItem.content.isEmpty()) {
            commentInput.setText(orderItem.content);
        }

        // The request is asynchronous, so the rating listener set below can fire before tagData
        // exists.
        commitService.getCommentTagList()
                .compose(new ResponseTransformer<TagGroupResponse>(this))
                .subscribe(new ToastErrorObserver<TagGroupResponse>(this) {
                    @Override
                    public void onNext(TagGroupResponse tagGroupResponse) {
                        if (tagGroupResponse == null) {
                            return;
                        }
                        tagData = tagGroupResponse.getGroups();
                        // With stored tags, the group for the stored star level is shown, with
                        // each tag whose text equals a stored tag marked checked; getTagsByStar
                        // also writes that level back. Example: starLevel 4 with stored tags [a,
                        // b] checks only the groupFour entries whose content is a or b.
                        if (orderItem.tagList != null && !orderItem.tagList.isEmpty()) {
                            ArrayList<TagOrderItem> tags = getTagsByStar(orderItem.starLevel);
                            for (String tagItem : orderItem.tagList) {
                                for (TagOrderItem tag : tags) {
                                    if (tagItem.equals(tag.getTagContent())) {
                                        tag.setChecked(true);
                                    }
                                }
                            }
                            scoreView.setStarNum(orderItem.starLevel);
                            tagView.setTags(tags);
                        } else {
                            // Without stored tags the form defaults to five stars and that group,
                            // but only when the group is non-empty; otherwise stars and tags stay
                            // as they were.
                            if (tagData.getGroupFive() != null && tagData.getGroupFive().size() > 0) {
                                orderItem.starLevel = 5;
                                scoreView.setStarNum(orderItem.starLevel);
                                tagView.setTags(tagData.getGroupFive());
                            }
                        }
                    }
                });

        scoreView.setRatingChangeListener(new CommitScoreView.RatingChangeListener() {
            @Override
            public void onRatingChanged(float rating) {
                // The float rating is truncated for the tag lookup but compared as a float for the
                // hint: 4.5 takes groupFour and the >= 4 hint.
                ArrayList<TagOrderItem> tags = getTagsByStar((int) rating);
                tagView.setTags(tags);
                // The hint only changes while the item has no saved text; once orderItem.content
                // is set, from the intent or at submit, the hint stays.
                if (TextUtils.isEmpty(orderItem.content)) {
                    String hint;
                    if (rating >= 5) {
                        hint = "看来宝贝不错，快给小伙伴们分享一下宝贝的优点吧";
                    } else if (rating >= 4) {
                        hint = "说说宝贝的使用感受吧，大家都在等着你的心得呢";
                    } else if (rating >= 3) {
                        hint = "告诉我们宝贝美中不足的地方吧，我们一定会努力改进";
                    } else if (rating >= 2) {
                        hint = "一定是遇到什么问题了，快来说说吧，我们一定会重视问题帮你解决";
                    } else {
                        hint = "很抱歉这是一次不愉快的购物体验，可以告诉我们遇到了什么问题，我们一定会重视问题帮你解决";
                    }
                    commentInput.setHint(hint);
                }
            }
        });
    }

    /**
     * Maps a star level of 1 to 5 onto its tag group and records the level in orderItem.starLevel,
     * which the submit request sends. Before tagData arrives it still records a valid level but
     * returns null; a level outside 1 to 5 returns null and leaves starLevel as it was. Example: 3
     * returns groupThree and sets starLevel to 3; 0 returns null.
     */
    private ArrayList<TagOrderItem> getTagsByStar(int starLevel) {
        ArrayList<TagOrderItem> tagOrderItems = null;
        if (tagData == null) {
            if (starLevel >= 1 && starLevel <= 5) {
                orderItem.starLevel = starLevel;
            }
            return null;
        }
        switch (starLevel) {
            case 1:
                tagOrderItems = tagData.getGroupOne();
                orderItem.starLevel = 1;
                break;
            case 2:
                tagOrderItems = tagData.getGroupTwo();
                orderItem.starLevel = 2;
                break;
            case 3:
                tagOrderItems = tagData.getGroupThree();
                orderItem.starLevel = 3;
                break;
            case 4:
                tagOrderItems = tagData.getGroupFour();
                orderItem.starLevel = 4;
                break;
            case 5:
                tagOrderItems = tagData.getGroupFive();
                orderItem.starLevel = 5;
                break;
            default:
                break;
        }
        return tagOrderItems;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == rightText) {
            // A picture not yet served (a device path) is uploaded first; its URL takes the path's
            // place and the submit goes on with the next one.
            for (final MediaEntity temp : mediaList) {
                // Only paths not starting with "http" are uploaded. Each pass starts one upload
                // and returns, and onSuccess re-enters onClick, so with two local pictures the
                // handler runs three times and only the last run sends the request.
                if (!temp.getPath().startsWith("http")) {
                    ImageUploader.INSTANCE.upload(this, Uri.fromFile(new File(temp.getPath())), new ImageUploader.UploadListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(@NonNull String url) {
                            temp.setPath(url);
                            // Re-running the whole handler moves on to the next local path, or to
                            // the request once none remain.
                            onClick(rightText);
                        }

                        @Override
                        public void onProgress(long total, long current) {
                        }

                        @Override
                        public void onError(String msg) {
                            // A failed upload ends the chain: no request is sent until submit is
                            // tapped again.
                            ToastUtil.showToast("评价失败");
                        }
                    });
                    return;
                }
            }
            // Every path is a URL by now. The order's picture list is rebuilt from mediaList; with
            // no pictures it keeps what the intent supplied.
            if (mediaList.size() > 0) {
                if (orderItem.picList != null && orderItem.picList.size() > 0) {
                    orderItem.picList.clear();
                } else {
                    orderItem.picList = new ArrayList<>();
                }
                for (MediaEntity temp : mediaList) {
                    orderItem.picList.add(temp.getPath());
                }
            }
            orderItem.content = commentInput.getText().toString();
            orderItem.userId = UserManager.getAdminId();
            // A non-empty stored tag list picks the update request, which also sends orderItem.id;
            // otherwise a new comment is created.
            if (orderItem.tagList != null && !orderItem.tagList.isEmpty()) {
                // The current selection is sent as JSON of tag ids, and the pictures as JSON of
                // their URLs.
                commitService.updateComment(orderItem.content, orderItem.goodsId, orderItem.kdtId,
                        orderItem.orderNo, 0L, orderItem.skuId, orderItem.starLevel,
                        JsonUtils.toJson(tagView.getTagsId()),
                        JsonUtils.toJson(orderItem.picList), UserManager.getAdminId(), orderItem.id)
                        .compose(new ResponseTransformer<CommentIdResponse>(this))
                        .subscribe(new ToastErrorObserver<CommentIdResponse>(this) {
                            @Override
                            public void onNext(CommentIdResponse singleResult) {
                                // Success needs a response value above zero; zero or less leaves
                                // the page open with no message.
                                if (singleResult.getResponseValue() > 0) {
                                    ToastUtil.showToast("评价成功");
                                    finish();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                ToastUtil.showToast("评价失败");
                            }
                        });
            } else {

                commitService.createComment(orderItem.content, orderItem.goodsId, orderItem.kdtId
                        , orderItem.orderNo, 0L, orderItem.skuId, orderItem.starLevel,
                        JsonUtils.toJson(tagView.getTagsId()),
                        JsonUtils.toJson(orderItem.picList), UserManager.getAdminId())
                        .compose(new ResponseTransformer<CommentIdResponse>(this))
                        .subscribe(new ToastErrorObserver<CommentIdResponse>(this) {
                            @Override
                            public void onNext(CommentIdResponse singleResult) {
                                if (singleResult.getResponseValue() > 0) {
                                    ToastUtil.showToast("评价成功");
                                    // Only a created comment is reported back as RESULT_OK, with
                                    // the order number, a hasComment flag and the position read in
                                    // initLayout; the update path finishes without a result.
                                    Intent result = new Intent("SEND_COMMIT");
                                    result.putExtra("order_no", orderItem.orderNo);
                                    result.putExtra("hasComment", true);
                                    result.putExtra("position", position);
                                    setResult(RESULT_OK, result);
                                    finish();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                ToastUtil.showToast("评价失败");
                            }
                        });

            }

        }
    }

    /**
     * Back never closes the page directly: super is not called, and leaving is left to the exit
     * dialog, which is built once and not shown twice.
     */
    @Override
    public void onBackPressed() {
        if (exitDialog == null) {
            exitDialog = CommitExitDialog.create(this);
        }
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // pictures chosen in the picker
                case 188:
                    // Pictures loaded from the order stay only if they are in the returned list.
                    mediaList = DefaultPickerLauncher.obtainResult(data);
                    if (pictureGrid != null) {
                        pictureGrid.setData(mediaList);
                    }
                    break;
                // photo taken with the camera
                case 909:
                    if (pictureGrid != null) {
                        // The path was stored on the grid before the camera started; an empty path
                        // adds no picture.
                        String mCurrentPhotoPath = pictureGrid.getPath();
                        if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                            MediaEntity media = new MediaEntity();
                            media.setPath(mCurrentPhotoPath);
                            mediaList.add(media);
                            pictureGrid.setData(mediaList);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionChecker.handlePermissionsResult(requestCode, permissions, grantResults, new PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                // A grant for request code 2 prepares a file and starts the camera with request
                // code 909, which onActivityResult handles.
                if (requestCode == 2) {
                    String imageFileName = "PNG_${" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "}_";
                    File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        // createTempFile adds a unique part and the .png suffix in the app's
                        // external pictures folder; storing the path on the grid first is what
                        // lets the 909 result find the shot.
                        File image = File.createTempFile(imageFileName, ".png", storageDir);
                        if (pictureGrid != null) {
                            pictureGrid.setPath(image.getAbsolutePath());
                        }
                        // The camera writes through a FileProvider content URI; getUriForFile
                        // needs a provider declared with this package-name-based authority.
                        Uri photoUri = FileProvider.getUriForFile(MSCommitActivity.this, getApplicationInfo().packageName + ".zanim.fileprovider", image);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(takePictureIntent, 909);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                PermissionChecker.showPermissionDeniedDialog(MSCommitActivity.this, getString(R.string.msg_permission_denied), R.string.confirm_enable, R.string.cancel, perms, new DialogResultListener() {
                    @Override
                    public void onOpenSettings() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onRequestPermissionsResult(int i, @NonNull String[] strings, @NonNull int[] ints) {

            }
        });
    }
}
