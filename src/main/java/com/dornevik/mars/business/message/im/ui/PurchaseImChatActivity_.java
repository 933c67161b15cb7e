/*
 * Concrete activity behind PurchaseImChatBaseActivity. It reads the "data" and "isGoodsDetail"
 * extras into the base fields, sets the shared container layout and then calls loadConversation.
 * Every setContentView overload notifies the view-changed listener. The order is therefore: extras
 * loaded in onCreate, then layout set, then the conversation request. The nested builder assembles
 * the launch intent and offers two pairs of aliases that map goods-page and web-page launches onto
 * the same two extras.
 */
package com.dornevik.mars.business.message.im.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PurchaseImChatActivity_ extends PurchaseImChatBaseActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored, but the listener was already registered on
        // this activity's own notifier. setContentView notifies that notifier directly, so
        // loadConversation still runs here.
        setContentView(R.layout.act_msg_common);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) (this.findViewById(id));
    }

    private void initFromBundle(Bundle savedInstanceState) {
        loadExtras();
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged((HasViews) this);
    }

    public static PurchaseImChatActivityBuilder builder(Context context) {
        return new PurchaseImChatActivityBuilder(context);
    }

    public static PurchaseImChatActivityBuilder intent(Context context) {
        return new PurchaseImChatActivityBuilder(context);
    }

    /**
     * Only keys that are present overwrite the fields. A missing key leaves data null and
     * isGoodsDetail false on first load, or keeps the previous values after setIntent.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("data")) {
                data = (java.lang.String) extras_.getString("data");
            }
            if (extras_.containsKey("isGoodsDetail")) {
                isGoodsDetail = extras_.getBoolean("isGoodsDetail");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Refreshes data and isGoodsDetail for a new intent but does not call loadConversation
        // again.
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every content-view change starts a new createConversation request, so a further
        // setContentView call would start another.
        loadConversation();
    }

    public static class PurchaseImChatActivityBuilder extends ActivityIntentBuilder<PurchaseImChatActivityBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public PurchaseImChatActivityBuilder(Context context) {
            super(context, PurchaseImChatActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public PurchaseImChatActivityBuilder setData(String data) {
            return super.extra("data", data);
        }

        public PurchaseImChatActivityBuilder setGoodsDetail(boolean isGoodsDetail) {
            return super.extra("isGoodsDetail", isGoodsDetail);
        }

        /** Goods page: the topic (goods card) is shown; its JSON goes in "data". */
        public PurchaseImChatActivityBuilder showTopic(boolean showTopic) {
            return setGoodsDetail(showTopic);
        }

        /**
         * Writes the same extra as chatParams; only the paired flag decides how the base activity
         * reads it.
         */
        public PurchaseImChatActivityBuilder topicMessage(String topicMessage) {
            return setData(topicMessage);
        }

        /** Web page (JS bridge): the chat parameters carry their own detail. */
        public PurchaseImChatActivityBuilder fromWeb(boolean fromWeb) {
            // fromWeb(true) stores isGoodsDetail false, so the base activity sends getDetail's
            // JSON rather than nativeDetail.
            return setGoodsDetail(!fromWeb);
        }

        public PurchaseImChatActivityBuilder chatParams(String chatParams) {
            return setData(chatParams);
        }
    }
}
