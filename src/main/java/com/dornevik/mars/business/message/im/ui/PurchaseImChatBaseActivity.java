/*
 * Opens a purchase chat. loadConversation parses the data string into a
 * ConversationTopicImMessageEntity and asks ImManager's API to create a conversation off the main
 * thread. On success it replaces the container with a JXConversationFragment for the returned id.
 * data and isGoodsDetail must be set before loadConversation runs; PurchaseImChatActivity_ fills
 * them from intent extras. The subscription is disposed in onDestroy so a late response is
 * dropped.
 */
package com.dornevik.mars.business.message.im.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dornevik.mars.R;
import com.dornevik.mars.business.message.im.config.ImConstants;
import com.dornevik.mars.business.message.im.config.ImManager;
import com.dornevik.mars.business.im.entity.ConversationEntity;
import com.dornevik.mars.business.message.im.entity.ConversationTopicImMessageEntity;
import com.dornevik.mars.medium.base.activity.BaseActivity;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.youzan.mobile.immersionbar.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PurchaseImChatBaseActivity extends BaseActivity {

    private ConversationTopicImMessageEntity conversationEntity;
    private Disposable subscription;

    String data;
    boolean isGoodsDetail;

    void loadConversation() {
        Log.e("PurchaseImChatActivity", String.valueOf(data));
        conversationEntity = JsonUtils.fromJson(data, ConversationTopicImMessageEntity.class);
        // If parsing yields null, an empty entity is used. The request still goes out with null
        // fields, and isGoodsDetail ends up false.
        if (conversationEntity == null) {
            conversationEntity = new ConversationTopicImMessageEntity();
        }
        showLoading();
        final String shopKdtId = conversationEntity.getKdtId();
        final String channel = ImConstants.wscType;
        final String alias = conversationEntity.getAlias();
        final String source = conversationEntity.getSource();
        final String endPoint = conversationEntity.getEndPoint();
        final Long siteId = conversationEntity.getSiteId();
        final String siteName = conversationEntity.getSiteName();
        // A goods-page launch sends the nativeDetail text; any other launch sends the detail JSON
        // re-serialized by getDetail.
        final String detail = isGoodsDetail ? conversationEntity.nativeDetail : conversationEntity.getDetail();
        // From here on, isGoodsDetail follows source instead, and only "goods" attaches the goods
        // card in showConversation. This must stay after the detail choice above.
        if ("goods".equals(conversationEntity.source)) {
            isGoodsDetail = true;
        } else {
            isGoodsDetail = false;
        }
        // Runs the request on the io scheduler and delivers the result on the main thread, because
        // both callbacks touch views and fragments.
        subscription = ImManager.getApi()
                .createConversation(shopKdtId, channel, alias, source, endPoint, siteId, siteName, detail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, Object>>() {
                    @Override
                    public void accept(Map<String, Object> data) throws Exception {
                        hideLoading();
                        // A missing or empty conversation_id hides the loading view but leaves the
                        // activity open with no fragment. Only an error finishes it.
                        String conversationId = (String) data.get("conversation_id");
                        if (TextUtils.isEmpty(conversationId)) {
                            return;
                        }
                        showConversation(conversationId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any request error logs the message and closes the chat.
                        hideLoading();
                        LogUtils.logDebug("TAG_IM", throwable.getMessage());
                        finish();
                    }
                });
    }

    private void showConversation(String conversationId) {
        Bundle bundle = new Bundle();
        ConversationEntity entity = new ConversationEntity();
        entity.setConversationId(conversationId);
        entity.setKdtId(conversationEntity.getKdtId());
        bundle.putString("message_kdtId", conversationEntity.getKdtId());
        // The title comes from team_name in the payload.
        bundle.putString("title", conversationEntity.shopName);
        bundle.putString("conversationId", conversationId);
        bundle.putString("channel", ImConstants.wscType);
        // goods detail
        if (conversationEntity != null && isGoodsDetail) {
            Map<String, String> goods = new HashMap<>();
            goods.put("img_url", TextUtils.isEmpty(conversationEntity.getGoodsCoverUrl()) ? "" : conversationEntity.getGoodsCoverUrl());
            goods.put("title", TextUtils.isEmpty(conversationEntity.getGoodsName()) ? "" : conversationEntity.getGoodsName());
            goods.put("price", TextUtils.isEmpty(conversationEntity.getGoodsPrice()) ? "" : conversationEntity.getGoodsPrice());
            goods.put("link", TextUtils.isEmpty(conversationEntity.getGoodsUrl()) ? "" : conversationEntity.getGoodsUrl());
            bundle.putString("goods", new Gson().toJson(goods));
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = JXConversationFragment.newInstance(bundle);
        // commitAllowingStateLoss lets the replace go through even when the response arrives after
        // the activity's state was saved. In that case the change may be lost on restore.
        fragmentTransaction.replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops both callbacks from touching a destroyed activity.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        super.onDestroy();
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        // Sets a white status bar with dark icons, fits system windows and adjusts the layout for
        // the keyboard.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }
}
