package com.dornevik.mars.business.user.record;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.main.FragmentRouter;
import com.dornevik.mars.business.push.PushMsgHandler;
import com.dornevik.mars.business.user.UserPartTest;
import com.dornevik.mars.business.user.record.ui.UserGoodsCollectionFragment;
import com.dornevik.mars.business.user.record.ui.UserShopCollectionFragment;
import com.dornevik.mars.business.user.record.ui.UserViewedGoodsFragment;
import com.dornevik.mars.business.user.record.view.ShopItemView;
import com.dornevik.mars.medium.base.FragmentRegistry;
import com.dornevik.mars.medium.base.activity.GeneralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Shop records (viewed, bought, collected), collecting a shop from its card, and the router's record keys. */
@RunWith(RobolectricTestRunner.class)
public class ShopRecordTest extends UserPartTest {

    private static void cards(View view, List<ShopItemView> out) {
        if (view instanceof ShopItemView && view.isShown()) {
            out.add((ShopItemView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cards(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void collectingAViewedShopListsItUnderCollections() throws Exception {
        signIn();
        PushMsgHandler.handleDeepLink(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_VIEW, Uri.parse("youzanmars://shopscan")));
        final GeneralActivity host = openNext(GeneralActivity.class);
        final View root = host.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("果园直送"));

        List<ShopItemView> cards = new ArrayList<>();
        cards(root, cards);
        ShopItemView orchard = null;
        for (ShopItemView card : cards) {
            if (texts(card).contains("果园直送")) {
                orchard = card;
            }
        }
        final TextView collect = orchard.findViewById(R.id.btn_collect);
        assertEquals(host.getString(R.string.to_collect), collect.getText().toString());
        collect.performClick();
        waitFor(() -> host.getString(R.string.has_collected).equals(collect.getText().toString()));
        assertTrue(server.state().collectedShops(10001).contains("50003"));

        // the collection tab reloads on the change and lists the new shop with the old one
        waitFor(() -> Collections.frequency(texts(root), "果园直送") == 2
                && Collections.frequency(texts(root), "山野咖啡馆") >= 2);
    }

    @Test
    public void routerKeysOpenTheirRecordPages() throws Exception {
        String[] keys = {"goodscollect", "shopcollect", "goodsscan"};
        Class<?>[] pages = {UserGoodsCollectionFragment.class, UserShopCollectionFragment.class, UserViewedGoodsFragment.class};
        for (int i = 0; i < keys.length; i++) {
            FragmentRouter.getInstance().openPage(keys[i]);
            Intent started = nextStarted();
            assertEquals(GeneralActivity.class.getName(), started.getComponent().getClassName());
            assertTrue(keys[i], pages[i].isInstance(FragmentRegistry.remove(started.getStringExtra("key_fragment"))));
        }
    }
}
