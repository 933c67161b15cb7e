/*
 * Hosts a JXConversationFragment built from the launching intent's extras. It adds one
 * always-visible menu item that opens the shop's home page in a web view. The shop id is taken
 * from the fragment's conversation info. When no id can be found, a toast is shown and nothing
 * opens.
 */
package com.dornevik.mars.business.message.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.dornevik.mars.R;
import com.dornevik.mars.business.common.helper.StatusBarHelper;
import com.dornevik.mars.medium.base.activity.SimpleWebViewActivity_;
import com.dornevik.mars.medium.util.ToastUtil;
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationFragment;

public class ConversationActivity extends AppCompatActivity {

    JXConversationFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_msg_common);
        StatusBarHelper.setStatusBarColor(this, R.color.font_content);
        Bundle bundle = this.getIntent().getExtras();
        // Reuses a fragment the framework restored after recreation instead of adding a second
        // one. Only a first launch creates it from the extras.
        fragment = (JXConversationFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = JXConversationFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item id 0 is the value onOptionsItemSelected switches on. It is also the item at index 0
        // that onPrepareOptionsMenu forces into the action bar.
        menu.add(0, 0, 0, R.string.enter_shop);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case 0:
                String kdtId = getShopKdtId();
                if (TextUtils.isEmpty(kdtId)) {
                    ToastUtil.showToast(getString(R.string.not_found_ktdid));
                    return false;
                }
                Intent intent = new Intent(this, SimpleWebViewActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", buildShopUrl(kdtId));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Concatenates kdtId onto a fixed shop home-page address.
     */
    private String buildShopUrl(String kdtId) {
        String shopUrlTemplate = "https://wap.shop.example/v2/showcase/homepage?kdt_id=";
        return shopUrlTemplate + kdtId;
    }


    /**
     * Returns "" when info is null, when the id is empty, or when the id has no '#'. For example,
     * "12345#abc" gives "12345". "#abc" gives "", which the caller also treats as missing.
     */
    private String getShopKdtId() {
        DkfConversationFragment.Info info = fragment.getConversationInfo();
        if (info == null) {
            return "";
        }
        String cid = info.getConversationId();
        // the shop's kdt id is the part of the conversation id before '#'
        if (!TextUtils.isEmpty(cid) && cid.contains("#")) {
            return cid.substring(0, cid.indexOf("#"));
        }
        return "";
    }
}
