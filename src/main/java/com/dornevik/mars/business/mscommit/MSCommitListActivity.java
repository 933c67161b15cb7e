/*
 * Lists the order items of one order that can be commented on, loaded from CommitService using the
 * order JSON passed in the "create-comment" extra. Each row's button opens the edit or detail page
 * with request code 1. When an edit comes back with RESULT_OK and a row position, that row is
 * marked commented and this screen returns SEND_COMMIT with the order number to its own caller.
 * The commits field holds the list the adapter was filled from, so one position indexes both.
 */
package com.dornevik.mars.business.mscommit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.dornevik.mars.R;
import com.dornevik.mars.business.mscommit.adapter.CommitListAdapter;
import com.dornevik.mars.business.mscommit.data.OrderItemBean;
import com.dornevik.mars.business.mscommit.remote.CommitService;
import com.dornevik.mars.business.mscommit.remote.OrderItemListResponse;
import com.dornevik.mars.commonkit.thread.util.DimenUtil;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.view.recycler.EndlessRecyclerView;

import java.util.ArrayList;

/**
 * 评价列表
 */
public class MSCommitListActivity extends BaseCommitActivity {

    private EndlessRecyclerView listView;
    private CommitListAdapter adapter;
    /**
     * Created during field initialisation, before onCreate runs.
     */
    private CommitService commitService = com.youzan.mobile.remote.ServiceFactory.createAuthorized(CommitService.class);
    private ArrayList<OrderItemBean> commits;

    @Override
    protected View createContentView() {
        listView = new EndlessRecyclerView(this);
        return listView;
    }

    @Override
    protected void setupContent() {
        setPageTitle("评价列表");

        final int padding = DimenUtil.dp2px(this, 10.0f);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        listView.setBackgroundColor(ResourceUtil.getColor(R.color.bg_page));
        listView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView endlessRecyclerView) {

            }
        });

        adapter = new CommitListAdapter();
        listView.setAdapter(adapter);

        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row except the first gets a 10dp top gap, so there is space between rows
                // but none above the list.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.top = padding;
                }
            }
        });


        // This is this class's own initLayout, not the base class's private one, and it starts the
        // network load.
        initLayout();
    }

    private void initLayout() {
        String strItem = getIntent().getStringExtra("create-comment");
        // Without the extra, no request is made and the list stays empty.
        if (strItem == null) {
            return;
        }
        final OrderItemBean item = new Gson().fromJson(strItem, OrderItemBean.class);
        commitService.commentList(UserManager.getAdminId(), item.orderNo)
                .compose(new com.youzan.mobile.remote.rx.ResponseTransformer<>(this))
                .subscribe(new com.youzan.mobile.remote.error.ui.ToastErrorObserver(this) {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((OrderItemListResponse) o);
                    }

                    public void handleResponse(OrderItemListResponse response) {
                        // Example: if the passed order has kdtId 7 and the response rows have 0
                        // and 5, they end as 7 and 5.
                        if (response.getResponseList().size() > 0) {
                            // 缺少店铺id的条目沿用传入订单的店铺id
                            for (OrderItemBean bean : response.getResponseList()) {
                                if (bean.kdtId == 0L) {
                                    bean.kdtId = item.kdtId;
                                }
                            }
                        }
                        // An empty response still replaces commits, but setItems ignores empty
                        // lists, so the adapter keeps whatever it already showed.
                        commits = response.getResponseList();
                        adapter.setItems(commits);
                    }

                    @Override
                    public void onError(com.youzan.mobile.remote.response.ApiException throwable) {
                        super.onError(throwable);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CommitListAdapter uses request code 1 for both the edit and the detail page. Only
        // results carrying a position of 0 or more update a row.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            int position = data.getIntExtra("position", -1);
            if (position >= 0 && commits != null && commits.size() > 0) {
                // Marks the row locally instead of reloading, then rebinds so its button switches
                // to the view-comment label.
                commits.get(position).hasComment = true;
                adapter.setItems(commits);
                // Sets this activity's result so the screen that opened the list learns which
                // order received a comment.
                Intent intent = new Intent("SEND_COMMIT");
                intent.putExtra("order_no", commits.get(position).orderNo);
                setResult(Activity.RESULT_OK, intent);
            }
        }
    }
}
