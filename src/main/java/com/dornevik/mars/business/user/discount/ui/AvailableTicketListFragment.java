/*
 * Shows the user's available discount tickets as an endless, paged list, and on creation asks the
 * server whether new tickets exist. The ticket service is created in onCreate and kept in a field.
 * The paged loader's page source reads that field each time it builds a request for a page,
 * passing status 1. Each response is unwrapped to its items, and every item is drawn by a
 * DiscountTicketItemView_ through the binding adapter.
 */
package com.dornevik.mars.business.user.discount.ui;

import android.os.Bundle;

import com.dornevik.mars.business.user.discount.DiscountTicket;
import com.dornevik.mars.business.user.discount.TicketListResponse;
import com.dornevik.mars.business.user.discount.TicketService;
import com.dornevik.mars.business.user.discount.view.DiscountTicketItemView_;
import com.dornevik.mars.business.user.remote.CommonSubscriber;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.adapter.BindingRecyclerAdapter;
import com.dornevik.mars.medium.base.fragment.BaseEndlessRecycleViewFragment;
import com.dornevik.mars.medium.http.base.DataLoader;
import com.dornevik.mars.medium.http.loader.PageLoader;
import com.dornevik.mars.medium.http.loader.PageSource;
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.response.SingleResponse;
import com.youzan.mobile.remote.rx.ResponseTransformer;

import java.util.List;

import retrofit2.Call;

public class AvailableTicketListFragment extends
        BaseEndlessRecycleViewFragment<DiscountTicket> {
    /**
     * Set in onCreate; the page source and checkNewFlag both read it only when they run, so
     * neither may run before onCreate.
     */
    private TicketService ticketService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service must exist before checkNewFlag runs at the end of this method, which is why
        // it is created first.
        ticketService = ServiceFactory.create(TicketService.class);
        setNeedBar(false);
        //检查是否有新优惠券
        checkNewFlag();
    }

    @Override
    public BaseRecyclerAdapter<DiscountTicket> createAdapter() {
        // Each row is built from the DiscountTicketItemView_ class and filled through its
        // bindData.
        return new BindingRecyclerAdapter<>(getActivity(), DiscountTicketItemView_.class);
    }

    @Override
    public DataLoader<DiscountTicket> createDataSource() throws Exception {

        // The loader drives paging and passes page and pageSize to createCall.
        // DiscountTicket.class tells the loader the item type.
        return new PageLoader<>(
                new PageSource<TicketListResponse, DiscountTicket>() {

                    // Status 1 selects available tickets; the other lists differ only in this
                    // value (2 used, 3 invalid).
                    @Override
                    public Call<TicketListResponse> createCall(int page, int pageSize) {
                        // 1：可用的优惠券
                        return ticketService.syncGetTicket(page, pageSize, 1);
                    }

                    @Override
                    public List<DiscountTicket> parseItems(TicketListResponse response) {
                        // Reaches two levels into the response; a null response or inner response
                        // here would throw.
                        return response.response.items;
                    }
                },
                DiscountTicket.class
        );
    }

    /**
     * 检查是否有新添加的优惠劵
     */
    public void checkNewFlag() {
        // The request is skipped entirely for a user who is not logged in.
        if (UserManager.isLoggedIn()) {
            ticketService
                    .newflag()
                    .compose(new ResponseTransformer<>(getContext()))
                    .subscribe(new CommonSubscriber<SingleResponse<Boolean>>(getContext()) {
                        // The flag that comes back is received but nothing is done with it.
                        @Override
                        public void onNext(SingleResponse<Boolean> response) {
                            // 结果暂不处理
                        }

                        @Override
                        public void onError(ApiException e) {
                            // Errors go to the shared subscriber's default handling.
                            super.onError(e);
                        }
                    });
        }
    }

    @Override
    public String getPageName() {
        return "";
    }
}
