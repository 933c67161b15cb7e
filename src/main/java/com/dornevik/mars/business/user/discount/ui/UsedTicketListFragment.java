/*
 * Shows the user's used discount tickets as an endless, paged list. onCreate creates the ticket
 * service. The page source reads it on every page request with status 2, and each response's items
 * are bound to DiscountTicketItemView_ rows. This fragment makes no new-ticket check.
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

public class UsedTicketListFragment extends
        BaseEndlessRecycleViewFragment<DiscountTicket> {
    /**
     * Set in onCreate and read lazily by createCall, so a page request before onCreate would find
     * it unset.
     */
    private TicketService ticketService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ticketService = ServiceFactory.create(TicketService.class);
        // Passes false to setNeedBar, the same as the sibling lists.
        setNeedBar(false);

    }

    @Override
    public BaseRecyclerAdapter<DiscountTicket> createAdapter() {
        // Rows reuse the shared ticket item view, which shows a used ticket with its has-used
        // label and disabled state.
        return new BindingRecyclerAdapter<>(getActivity(), DiscountTicketItemView_.class);
    }

    @Override
    public DataLoader<DiscountTicket> createDataSource() throws Exception {
        // The loader handles paging; this source supplies the request and extracts items for each
        // page.
        return new PageLoader<>(
                new PageSource<TicketListResponse, DiscountTicket>() {

                    // Status 2 selects used tickets; 1 is available and 3 is invalid.
                    @Override
                    public Call<TicketListResponse> createCall(int page, int pageSize) {
                        // 2：已使用的优惠券
                        return ticketService.syncGetTicket(page, pageSize, 2);
                    }

                    @Override
                    public List<DiscountTicket> parseItems(TicketListResponse response) {
                        // Assumes the response and its inner response are non-null.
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
