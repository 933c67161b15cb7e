package com.dornevik.mars.business.user.record;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.main.FragmentRouter;
import com.dornevik.mars.business.main.HomeActivity_;
import com.dornevik.mars.business.push.PushMsgHandler;
import com.dornevik.mars.business.user.UserPartTest;
import com.dornevik.mars.business.user.record.ui.UserGoodsCollectionFragment;
import com.dornevik.mars.business.user.record.ui.UserShopCollectionFragment;
import com.dornevik.mars.business.user.record.ui.UserViewedGoodsFragment;
import com.dornevik.mars.business.user.record.view.ShopItemView;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.base.FragmentRegistry;
import com.dornevik.mars.medium.base.activity.GeneralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Shop records (viewed, bought, collected), collecting a shop from its card, a guest's content records, and the router's record keys. */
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

    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment f : manager.getFragments()) {
            Fragment found = type.isInstance(f) ? f : find(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void collectingAViewedShopListsItUnderCollections() throws Exception {
        signIn();
        PushMsgHandler.handleDeepLink(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_VIEW, Uri.parse("youzanmars://shopscan")));
        final GeneralActivity host = openNext(GeneralActivity.class);
        final View root = host.getWindow().getDecorView();
        try {
            until(() -> texts(root).contains("果园直送"));
        } catch (AssertionError e) {
            throw new AssertionError(describe(root));
        }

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
        until(() -> host.getString(R.string.has_collected).equals(collect.getText().toString()));
        assertTrue(server.state().collectedShops(10001).contains("50003"));

        // the collection tab reloads on the change and lists the new shop with the old one
        final Fragment collection = find(host.getSupportFragmentManager(), UserShopCollectionFragment.class);
        until(() -> texts(collection.getView()).containsAll(java.util.Arrays.asList("果园直送", "山野咖啡馆")));
    }

    @Test
    public void guestsCreatorsRecordsOfferLogInAndSettle() throws Exception {
        Robolectric.buildActivity(HomeActivity_.class, new Intent(Intent.ACTION_VIEW, Uri.parse("youzanmars://fundkol"))).setup();
        final GeneralActivity host = openNext(GeneralActivity.class);
        final View root = host.getWindow().getDecorView();
        until(() -> texts(root).contains(host.getString(R.string.to_login)));
        Idle.settle();
        int calls = 0;
        for (String line : server.state().requests()) {
            calls += line.contains("headline.collect/") ? 1 : 0;
        }
        assertTrue(calls + " list calls", calls <= 4);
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
