/*
 * A concrete DiscountTicketItemView that inflates its own layout, binds the view fields and wires
 * the arrow's click handler. The constructors register this view as a listener on its private
 * notifier. onFinishInflate inflates the layout once and fires that notifier, which runs
 * onViewChanged to look up the views and then call init. The static build methods call
 * onFinishInflate explicitly, because a view created in code does not get that call on its own.
 */
package com.dornevik.mars.business.user.discount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiscountTicketItemView_ extends DiscountTicketItemView implements HasViews, OnViewChangedListener {

    /**
     * Makes inflation happen at most once, even when onFinishInflate is reached both from XML
     * inflation and from build.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DiscountTicketItemView_(Context context) {
        super(context);
        init_();
    }

    public DiscountTicketItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DiscountTicketItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static DiscountTicketItemView build(Context context) {
        DiscountTicketItemView_ instance = new DiscountTicketItemView_(context);
        // Without this explicit call, a view created in code would never inflate its layout or
        // bind its fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_discount_ticket, this);
            // Notifies the listener registered in init_, which is this view, so onViewChanged runs
            // right after inflation.
            onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The private notifier is made current only while this view registers itself, then the
        // earlier one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static DiscountTicketItemView build(Context context, AttributeSet attrs) {
        DiscountTicketItemView_ instance = new DiscountTicketItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DiscountTicketItemView build(Context context, AttributeSet attrs, int defStyle) {
        DiscountTicketItemView_ instance = new DiscountTicketItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null if the layout lacks that id; only the arrow is checked
        // before use.
        mValue = hasViews.internalFindViewById(R.id.value);
        mValueLayout = hasViews.internalFindViewById(R.id.value_layout);
        mCondition = hasViews.internalFindViewById(R.id.condition);
        mTitle = hasViews.internalFindViewById(R.id.title);
        mDate = hasViews.internalFindViewById(R.id.date);
        mShopName = hasViews.internalFindViewById(R.id.shop_name);
        mBtnToUse = hasViews.internalFindViewById(R.id.btn_to_use);
        mIcArrow = hasViews.internalFindViewById(R.id.ic_arrow);
        if (mIcArrow != null) {
            // A tap on the arrow toggles the expanded shop and description text.
            mIcArrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DiscountTicketItemView_.this.onClickIcArrow();
                }
            });
        }
        // Runs last so the layout width is applied after every view is bound.
        init();
    }

}
