/*
 * Binds the views and click handlers of the user navigation screen onto the UserNavigationFragment
 * base at runtime. onCreate makes this fragment's notifier the current one so init_ registers the
 * fragment as its listener. onCreateView stores the root view, and onViewCreated then fires the
 * notifier, which calls onViewChanged. onViewChanged looks up each view by id into an inherited
 * field, attaches click handlers and finally calls refreshAll. onDestroyView clears the root and
 * all 21 view fields that onViewChanged assigns.
 */
package com.dornevik.mars.business.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.notification.view.MessageCenterNotificationMenuItemView;
import com.dornevik.mars.medium.component.AnimationCircle;
import com.dornevik.mars.medium.view.SmartNotificationView;
import com.youzan.yzimg.YzImgView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserNavigationFragment_ extends UserNavigationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Listeners registered while this is the current global notifier are the ones called back from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Non-null only between onCreateView and onDestroyView; internalFindViewById reads it, so
     * lookups outside that window return null.
     */
    private View rootView_;

    /**
     * Every view lookup in onViewChanged goes through this method, searching the stored root view.
     */
    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        if(rootView_ == null)
            return null;
        else
            return (T)rootView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The swap must wrap init_ so its registration lands on this fragment's notifier;
        // restoring the previous notifier afterwards leaves other components' registrations where
        // they were.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A view built by the base wins; only a null result falls back to inflating
        // frag_user_navigation, with attachToRoot false so the fragment manager attaches it to the
        // container.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(rootView_ == null)
            rootView_ = inflater.inflate(R.layout.frag_user_navigation, container, false);
        return rootView_;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Nulling every bound field after the base has torn down keeps view objects from being
        // held past this view's lifetime; onViewChanged rebinds them when a new view is created.
        rootView_ = null;
        avatarView = null;
        payBadge = null;
        sendBadge = null;
        receiveBadge = null;
        commentBadge = null;
        signBadge = null;
        scrollView = null;
        settingContainer = null;
        messageMenuItem = null;
        nicknameView = null;
        guideAnimationCircle = null;
        guideContainer = null;
        guideImage = null;
        scrollShadowView = null;
        noticeView = null;
        noticeTitleView = null;
        loginHintView = null;
        topBannerView = null;
        dailyBannerImage = null;
        dailyBannerView = null;
        dailyBannerContainer = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        // Runs during onCreate while this fragment's notifier is current, so the fragment becomes
        // the listener that onViewCreated notifies.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base's onViewCreated and after rootView_ was stored, so every lookup in
        // onViewChanged finds the new view tree.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // A lookup yields null when the id is missing from the layout, which is why each listener
        // below is attached only behind a null check.
        avatarView = (CircleImageView)hasViews.internalFindViewById(R.id.user_avatar);
        payBadge = (SmartNotificationView)hasViews.internalFindViewById(R.id.ic_notify_order_to_pay);
        sendBadge = (SmartNotificationView)hasViews.internalFindViewById(R.id.ic_notify_order_to_send);
        receiveBadge = (SmartNotificationView)hasViews.internalFindViewById(R.id.ic_notify_order_to_receive);
        commentBadge = (SmartNotificationView)hasViews.internalFindViewById(R.id.ic_notify_order_to_evaluation);
        signBadge = (SmartNotificationView)hasViews.internalFindViewById(R.id.ic_notify_order_to_rights);
        scrollView = (ScrollView)hasViews.internalFindViewById(R.id.scroll_layout);
        settingContainer = (LinearLayout)hasViews.internalFindViewById(R.id.tool_item_layout);
        messageMenuItem = (MessageCenterNotificationMenuItemView)hasViews.internalFindViewById(R.id.btn_to_msg);
        nicknameView = (TextView)hasViews.internalFindViewById(R.id.title_user_name);
        guideAnimationCircle = (AnimationCircle)hasViews.internalFindViewById(R.id.btn_to_guide);
        guideContainer = hasViews.internalFindViewById(R.id.container_to_guide);
        guideImage = (ImageView)hasViews.internalFindViewById(R.id.img_to_guide);
        scrollShadowView = hasViews.internalFindViewById(R.id.tool_bar_divider);
        noticeView = hasViews.internalFindViewById(R.id.notice_layout);
        noticeTitleView = (TextView)hasViews.internalFindViewById(R.id.notice_content);
        loginHintView = (TextView)hasViews.internalFindViewById(R.id.login_hint);
        topBannerView = (YzImgView)hasViews.internalFindViewById(R.id.groupon_banner);
        dailyBannerImage = (ImageView)hasViews.internalFindViewById(R.id.image_banner);
        dailyBannerView = (YzImgView)hasViews.internalFindViewById(R.id.gif_banner);
        dailyBannerContainer = hasViews.internalFindViewById(R.id.line_banner);
        // These views are needed only to attach listeners, so they stay local and are never kept
        // as fields.
        View userLayout = hasViews.internalFindViewById(R.id.user_layout);
        View ordersRightsView = hasViews.internalFindViewById(R.id.btn_to_orders_rights);
        View waitEvaluationView = hasViews.internalFindViewById(R.id.btn_to_orders_wait_to_evaluation);
        View waitReceiveView = hasViews.internalFindViewById(R.id.btn_to_orders_all_wait_receive);
        View waitPayView = hasViews.internalFindViewById(R.id.btn_to_orders_all_wait_pay);
        View waitSendView = hasViews.internalFindViewById(R.id.btn_to_orders_seller_to_send);
        View allOrdersView = hasViews.internalFindViewById(R.id.btn_to_all_orders_layout);
        if(userLayout != null)
            userLayout.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onAvatarClick();
                }

            }
);
        if(guideContainer != null)
            guideContainer.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onBrowserEntryClick();
                }

            }
);
        if(messageMenuItem != null)
        {
            messageMenuItem.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onMessageIconClick();
                }

            }
);
            // Returning true consumes the long press, so the normal click handler on the message
            // item does not also fire.
            messageMenuItem.setOnLongClickListener(new android.view.View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view)
                {
                    onDebugClick();
                    return true;
                }

            }
);
        }
        if(ordersRightsView != null)
            ordersRightsView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onRefundRightsClick();
                }

            }
);
        if(waitEvaluationView != null)
            waitEvaluationView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    // All five order entries share onOrderEntryClick and pass the tapped view, so
                    // the base has to tell the entries apart from that view.
                    onOrderEntryClick(view);
                }

            }
);
        if(waitReceiveView != null)
            waitReceiveView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onOrderEntryClick(view);
                }

            }
);
        if(waitPayView != null)
            waitPayView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onOrderEntryClick(view);
                }

            }
);
        if(waitSendView != null)
            waitSendView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onOrderEntryClick(view);
                }

            }
);
        if(allOrdersView != null)
            allOrdersView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onOrderEntryClick(view);
                }

            }
);
        // Called last, after every field is bound and every listener attached.
        refreshAll();
    }

}
