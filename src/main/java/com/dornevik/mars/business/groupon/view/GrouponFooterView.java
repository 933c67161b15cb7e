/*
 * Hosts a two-column endless grid of groupon goods. The adapter is created in initRecycler, which
 * GrouponFooterView_ calls once its recycler view is bound. setItems and setPageSign use the
 * adapter without a null check, so they need a view made by build. initRecycler passes pageSign
 * while it is still unset, so the page sign reaches the adapter only through setPageSign.
 */
package com.dornevik.mars.business.groupon.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.widget.FrameLayout;

import com.dornevik.mars.business.groupon.adapter.GrouponAllAdapter;
import com.dornevik.mars.business.groupon.entity.GrouponGoods;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.view.recycler.EndlessRecyclerView;
import com.dornevik.mars.medium.view.recycler.GridSpacingDecoration;

import java.util.List;

public class GrouponFooterView extends FrameLayout {
    EndlessRecyclerView recyclerView;
    public String pageSign;
    private GrouponAllAdapter adapter;

    public GrouponFooterView(@NonNull Context context) {
        super(context);
    }

    void initRecycler() {
        adapter = new GrouponAllAdapter(getContext(), pageSign);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Two columns with 12dp spacing, matching the span count of the layout manager above.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, ResourceUtil.dpToPx(12.0), true));
        recyclerView.setAdapter(adapter);
    }

    public void setItems(List<GrouponGoods> list) {

        adapter.setItems(list);
        // Redraws the whole grid after every replacement of the items.
        adapter.notifyDataSetChanged();
    }

    public void stopLoadMore() {
        if (adapter != null) {
            adapter.stopLoadMore();
        }
    }

    public void setPageSign(String bannerId) {
        pageSign = bannerId;
        adapter.setBannerId(bannerId);

    }

}
