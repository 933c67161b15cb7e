/*
 * Base for shop lists shown in an endless recycler view: it supplies a shop adapter, reloads the
 * list on login or logout, and turns item taps into navigation plus a tracking event. It is
 * registered on the event bus from onAttach until onDetach, so the two onEventMainThread handlers
 * fire only in that window and delegate to the subclass's reloadData. Subclasses provide
 * reloadData and the banner id. The banner id, suffixed with the tapped position, goes both to the
 * router as extra data and to the tracker as banner_id, so both record the same value.
 */
package com.dornevik.mars.business.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dornevik.mars.business.user.record.adapter.ShopViewAdapter;
import com.dornevik.mars.business.user.record.view.ShopItemView_;
import com.dornevik.mars.medium.base.entity.Shop;
import com.dornevik.mars.medium.base.fragment.BaseEndlessRecycleViewFragment;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.EventNameMap;
import com.dornevik.mars.medium.util.ExtendedUrlRouter;
import com.dornevik.mars.medium.event.LoginEvent;
import com.dornevik.mars.medium.event.LogoutEvent;
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;
import com.dornevik.mars.medium.view.recycler.RecyclerItemClickListener;

import java.util.HashMap;

public abstract class ShopCommonListFragment extends BaseEndlessRecycleViewFragment<Shop> {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with the unregister in onDetach, so login and logout events reach this fragment
        // only while it is attached.
        EventBusUtils.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusUtils.unregister(this);
    }

    public void onEventMainThread(LoginEvent event) {
        reloadData();
    }

    public void onEventMainThread(LogoutEvent event) {
        reloadData();
    }

    /**
     * Runs on the main thread after each login or logout; each subclass decides how to refetch its
     * list.
     */
    protected abstract void reloadData();

    @Override
    public BaseRecyclerAdapter<Shop> createAdapter() {
        // Rows are built as ShopItemView_ items, and the banner id is handed to the adapter as
        // well.
        return new ShopViewAdapter(getContext(),
                ShopItemView_.class, getBannerId());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addOnItemTouchListener(
                new RecyclerItemClickListener(
                        getContext(),
                        new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Taps whose position is not a data row are dropped: with 10 shops
                                // loaded, a tap reported at position 10 does nothing.
                                if (getAdapter().getDataCount() > position) {
                                    Shop shop = (Shop) getAdapter().getItem(position);
                                    ExtendedUrlRouter.openGoodsUrlWithExtra(
                                            ((Shop) getAdapter().getItem(position)).getShopUrl(),
                                            EventNameMap.appendIndex(getBannerId(),
                                                    position),
                                            getContext());
                                    // Tracking payload is the shop's kdtId plus the same indexed
                                    // banner id sent to the router, logged as open_shop / click
                                    // under this page's name.
                                    HashMap<String, String> customs = new HashMap<String, String>();
                                    customs.put("kdt_id", shop.kdtId);
                                    customs.put("banner_id",
                                            EventNameMap.appendIndex(getBannerId(),
                                                    position));
                                    com.dornevik.mars.medium.util.Tracker.
                                            trackEvent(getContext(), "open_shop", "click",
                                                    customs, getPageName());
                                }
                            }
                        }));
    }
}
