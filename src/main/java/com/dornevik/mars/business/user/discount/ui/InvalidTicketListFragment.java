/*
 * Shows the user's invalid discount tickets as an endless, paged list. The ticket service created
 * in onCreate is read by the page source each time it requests a page, with status 3. Responses
 * are unwrapped to their items, and each item is bound to a DiscountTicketItemView_ row. Unlike
 * the available list, this list makes no check for new tickets.
 */
package com.dornevik.mars.business.user.discount.ui;

import android.os.Bundle;

import com.dornevik.mars.business.user.discount.DiscountTicket;
import com.dornevik.mars.business.user.discount.TicketListResponse;
import com.dornevik.mars.business.user.discount.TicketService;
import com.dornevik.mars.business.user.discount.view.DiscountTicketItemView_;
import com.dornevik.mars.medium.base.adapter.BindingRecyclerAdapter;
import com.dornevik.mars.medium.base.fragment.BaseEndlessRecycleViewFragment;
import com.dornevik.mars.medium.http.base.DataLoader;
import com.dornevik.mars.medium.http.loader.PageLoader;
import com.dornevik.mars.medium.http.loader.PageSource;
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;
import com.youzan.mobile.remote.ServiceFactory;

import java.util.List;

import retrofit2.Call;

/**
 * 失效优惠券列表
 */
public class InvalidTicketListFragment extends
        BaseEndlessRecycleViewFragment<DiscountTicket> {
    /**
     * Assigned in onCreate; createCall reads it only when a page is requested, so it depends on
     * onCreate having run.
     */
    private TicketService ticketService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ticketService = ServiceFactory.create(TicketService.class);
        // Passes false to setNeedBar, the same as the other ticket lists.
        setNeedBar(false);

    }

    @Override
    public BaseRecyclerAdapter<DiscountTicket> createAdapter() {
        // Rows use the same item view as the other lists; that view shows a ticket that is used or
        // expired as disabled.
        return new BindingRecyclerAdapter<>(getActivity(), DiscountTicketItemView_.class);
    }

    @Override
    public DataLoader<DiscountTicket> createDataSource() throws Exception {
        // The loader supplies page and pageSize; this source only builds the request and extracts
        // the items.
        return new PageLoader<>(
                new PageSource<TicketListResponse, DiscountTicket>() {

                    // Status 3 selects invalid tickets; 1 is available and 2 is used.
                    @Override
                    public Call<TicketListResponse> createCall(int page, int pageSize) {
                        // 3：失效的优惠券
                        return ticketService.syncGetTicket(page, pageSize, 3);
                    }

                    @Override
                    public List<DiscountTicket> parseItems(TicketListResponse response) {
                        // Assumes both the response and its inner response are non-null.
                        return response.response.items;
                    }
                },
                DiscountTicket.class
        );
    }

    @Override
    public String getPageName() {
        return "";
    }
}
