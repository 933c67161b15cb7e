/*
 * Subclass of DiscoveryShopItemView that inflates item_discovery_shop into itself and assigns the
 * avatar, the title, the two badge views and the three covers. Each constructor registers the
 * instance with its own notifier. onFinishInflate, called from build or after XML inflation,
 * inflates once, fires the notifier so onViewChanged binds the fields, and then calls the parent,
 * whose cover sizing needs the inflated layout. Unlike the other views here, onViewChanged calls
 * no init step.
 */
package com.dornevik.mars.business.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dornevik.mars.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiscoveryShopItemView_
        extends DiscoveryShopItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation and binding to a single pass even if onFinishInflate is called again; the
     * parent's sizing still reruns each time.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier connecting onFinishInflate to onViewChanged for this view only.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DiscoveryShopItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Constructing alone leaves the fields null; build runs onFinishInflate so the card is bound
     * and its covers sized before bindData is called.
     */
    public static DiscoveryShopItemView build(Context context) {
        DiscoveryShopItemView_ instance = new DiscoveryShopItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public DiscoveryShopItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static DiscoveryShopItemView build(Context context, AttributeSet attrs) {
        DiscoveryShopItemView_ instance = new DiscoveryShopItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public DiscoveryShopItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static DiscoveryShopItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        DiscoveryShopItemView_ instance = new DiscoveryShopItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this as the root, so the shop_cover ids that the parent looks up
            // become children of this view.
            inflate(getContext(), R.layout.item_discovery_shop, this);
            // Binds the fields before the parent's onFinishInflate below, so the card is complete
            // when sizing runs.
            onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        // Runs the parent's cover sizing on every call, after binding.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current only while registering, then restores whatever was
        // current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public  <T extends View> T internalFindViewById(int id) {
        // Unchecked cast chosen by the caller; a mismatched layout view fails at the cast in
        // onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All seven fields come from ids in item_discovery_shop; a missing id leaves that field
        // null and bindData would then fail on it.
        mShopAvatar = (CircleImageView) hasViews.internalFindViewById(R.id.shop_avatar);
        mTitle = (TextView) hasViews.internalFindViewById(R.id.title);
        mCertifyStatus = (TextView) hasViews.internalFindViewById(R.id.certify_status);
        mTradeGuarantee = (TextView) hasViews.internalFindViewById(R.id.trade_guarantee);
        mShopCover1 = (RoundedImageView) hasViews.internalFindViewById(R.id.shop_cover1);
        mShopCover2 = (RoundedImageView) hasViews.internalFindViewById(R.id.shop_cover2);
        mShopCover3 = (RoundedImageView) hasViews.internalFindViewById(R.id.shop_cover3);
    }

}
