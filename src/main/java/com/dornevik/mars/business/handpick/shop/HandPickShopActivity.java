/*
 * Screen hosting the shop tabs. start passes a banner id as an extra. onCreate inflates the
 * layout, wires the back button and the white background, and adds the tab fragment on a fresh
 * launch only. It then records an enterpage display event on every creation, recreations included,
 * and sends the banner id as origin_banner_id when one is present.
 */
package com.dornevik.mars.business.handpick.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.activity.BaseActivity;
import com.dornevik.mars.medium.base.page.PageNameProvider;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.Tracker;

import java.util.HashMap;

public class HandPickShopActivity extends BaseActivity implements PageNameProvider {

    public static void start(Context context, String bannerId) {
        Intent intent = new Intent(context, HandPickShopActivity.class);
        intent.putExtra("banner_id", bannerId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.handpick_shop_activity);
        initView();
        // A restored activity already has the fragment re-created by the fragment manager, and
        // adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            initFragment();
        }
        trackEnter();
    }

    private void initView() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rl_content).setBackgroundColor(ResourceUtil.getColor(R.color.white));
    }

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        // shop fragment
        MyFavoriteShopTabFragment myFavoriteShopTabFragment = new MyFavoriteShopTabFragment();

        mFragmentTransaction.add(R.id.flContainer, myFavoriteShopTabFragment);
        mFragmentTransaction.show(myFavoriteShopTabFragment);
        // Allows the commit after state has been saved, at the risk of losing the add on restore.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    private void trackEnter() {
        Intent intent = getIntent();
        // With no intent nothing is tracked; with an intent but no banner id, the event is still
        // sent with an empty map.
        if (intent == null) return;
        String bannerId = intent.getStringExtra("banner_id");
        HashMap<String, String> data = new HashMap<>();
        if (bannerId != null) {
            data.put("origin_banner_id", bannerId);
        }
        Tracker.trackEvent(this, "enterpage", "display", data, getPageName());
    }

    @Override
    public String getPageName() {
        return "myshop";
    }
}
