/*
 * Hosts a category list fragment. start packs the caller's data string and banner id into the
 * launching intent. On a fresh launch, initFragment copies those extras into the fragment's
 * arguments, renaming the banner key to origin_banner_id, and adds the fragment to the container.
 */
package com.dornevik.mars.business.handpick.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.activity.BaseActivity;
import com.dornevik.mars.medium.base.page.PageNameProvider;

public class CategoryActivity extends BaseActivity implements PageNameProvider {

    /**
     * 跳转到分类列表
     */
    public static void start(Context context,String data,String bannerId) {
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra("data",data);
        intent.putExtra("bannerId",bannerId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.handpick_category_activity);
        // A restored activity gets its earlier fragment back from the fragment manager, and adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

    private void initFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        CategoryFragment categoryFragment = new CategoryFragment();
        Intent intent = getIntent();
        // Without an intent the fragment gets no arguments, so its arguments bundle is null.
        if (intent != null) {
            String data =intent.getStringExtra("data");
            String bannerId =intent.getStringExtra("bannerId");
            Bundle bundle = new Bundle();
            bundle.putString("data",data);
            bundle.putString("origin_banner_id",bannerId);
            categoryFragment.setArguments(bundle);
        }
        mFragmentTransaction.add(R.id.flContainer, categoryFragment);
        mFragmentTransaction.show(categoryFragment);
        // Lets the commit go through even after state has been saved, though the add may then be
        // lost on restore.
        mFragmentTransaction.commitAllowingStateLoss();
    }
}
