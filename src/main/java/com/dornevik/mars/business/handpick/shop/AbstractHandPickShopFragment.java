/*
 * Base for shop list tabs. Subclasses supply a data loader and an empty hint, and the list is
 * rebuilt by installing a fresh loader. That happens on reloadData and on each sign-change event,
 * which arrives while the fragment is registered on the event bus, from attach to detach. The
 * empty view shows the subclass hint, or a default string when the hint is null.
 */
package com.dornevik.mars.business.handpick.shop;

import android.content.Context;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.business.user.ShopCommonListFragment;
import com.dornevik.mars.medium.base.entity.Shop;
import com.dornevik.mars.medium.event.NoBodySignChangedEvent;
import com.dornevik.mars.medium.http.base.DataLoader;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.ResourceUtil;

public abstract class AbstractHandPickShopFragment extends ShopCommonListFragment {

    @Override
    public DataLoader<Shop> createDataSource() {
        // Returns null here; the concrete tabs override it with a real loader.
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBusUtils.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusUtils.unregister(this);
    }

    @Override
    protected void reloadData() {
        DataLoader<Shop> dataSource = createDataSource();
        setDataSource(dataSource);
    }

    protected abstract String getEmptyHint();

    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected View createEmptyView() {
        String hint = getEmptyHint();
        if (hint == null) hint = ResourceUtil.getString(R.string.empty_hint_user_goods_viewed);
        return new ShopEmptyView(getContext()).setSearchKeyword(hint, isSearchEnabled());
    }

    // Reloads the list when a NoBodySignChangedEvent is posted
    public void onEventMainThread(NoBodySignChangedEvent event) {
        DataLoader<Shop> dataSource = createDataSource();
        setDataSource(dataSource);
    }
}
