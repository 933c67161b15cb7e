/*
 * Subclass of ShareFragment that supplies its layout and binds its view fields by id. onCreate
 * puts a private notifier in place so this fragment registers as its listener. onViewCreated fires
 * that notifier, and onViewChanged then looks up every view and calls initViews. onDestroyView
 * nulls the root and all bound fields so they do not outlive the view, and the nested builder
 * creates instances with arguments attached.
 */
package com.dornevik.mars.business.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareFragment_ extends ShareFragment implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; lookups return null while it is null.
     */
    private View rootView;

    /**
     * Notifier owned by this fragment. Only listeners registered while it is the current notifier
     * hear its notifyViewChanged.
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in injectFromBundle attaches to whichever notifier is current,
        // so the swap must surround it. The previous notifier is restored afterwards so other
        // components keep their own.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        // Registration happens before super.onCreate, so the listener is in place before any view
        // exists.
        injectFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView instead of failing. The cast to
        // T is unchecked, so a field of the wrong type fails at the assignment in onViewChanged.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent class wins. The fg_mars_share layout is inflated only when
        // the parent returns null, and it is not attached here because the fragment manager adds
        // it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fg_mars_share, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Runs after the parent's teardown, then drops each view reference so the destroyed
        // hierarchy can be collected. onViewChanged assigns them again when a new view is created.
        super.onDestroyView();
        rootView = null;
        hunterView = null;
        shareTextEdit = null;
        saleView = null;
        saveImgView = null;
        contentLayout = null;
        goodsImage = null;
        itemCheck = null;
        priceText = null;
        activityLayout = null;
        memberBadge = null;
        goodsNameText = null;
        qrCodeImage = null;
        picOneLayout = null;
        picOneImage = null;
        sharePosterFrame = null;
        posterImage = null;
        picTwoLayout = null;
        picTwoImage = null;
        picThreeLayout = null;
        picThreeImage = null;
        picFourLayout = null;
        picFourImage = null;
        picFiveLayout = null;
        picFiveImage = null;
        picSixLayout = null;
        picSixImage = null;
        commissionText = null;
        imageOneCheck = null;
        imageTwoCheck = null;
        imageThreeCheck = null;
        imageFourCheck = null;
        imageFiveCheck = null;
        imageSixCheck = null;
        checkLayout = null;
        rateText = null;
        guaranteeLayout = null;
        unusedText = null;
        shareCardLayout = null;
        avatarImage = null;
        recommendText = null;
    }

    private void injectFromBundle(Bundle savedInstanceState) {
        // The Bundle is unused; the method only registers this fragment with the current notifier.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent runs first, then the notifier triggers onViewChanged with this fragment as
        // the view source.
        super.onViewCreated(view, savedInstanceState);
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    /**
     * Entry point for creating the fragment; callers add arguments on the builder before build.
     */
    public static ShareFragmentBuilder builder() {
        return new ShareFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup goes through internalFindViewById, so an id missing from the layout leaves
        // its field null rather than throwing.
        hunterView = hasViews.internalFindViewById(R.id.hunter_view);
        shareTextEdit = hasViews.internalFindViewById(R.id.edit_content);
        saleView = hasViews.internalFindViewById(R.id.tv_copy);
        saveImgView = hasViews.internalFindViewById(R.id.tv_save_img);
        contentLayout = hasViews.internalFindViewById(R.id.ll_content);
        goodsImage = hasViews.internalFindViewById(R.id.iv_image);
        itemCheck = hasViews.internalFindViewById(R.id.item_check);
        priceText = hasViews.internalFindViewById(R.id.tv_coupon_price);
        activityLayout = hasViews.internalFindViewById(R.id.ll_coupon);
        memberBadge = hasViews.internalFindViewById(R.id.tv_discount);
        goodsNameText = hasViews.internalFindViewById(R.id.tv_content);
        qrCodeImage = hasViews.internalFindViewById(R.id.iv_code);
        picOneLayout = hasViews.internalFindViewById(R.id.fl_one);
        picOneImage = hasViews.internalFindViewById(R.id.image_one);
        sharePosterFrame = hasViews.internalFindViewById(R.id.share_poster_frame);
        posterImage = hasViews.internalFindViewById(R.id.image_content);
        picTwoLayout = hasViews.internalFindViewById(R.id.fl_two);
        picTwoImage = hasViews.internalFindViewById(R.id.image_two);
        picThreeLayout = hasViews.internalFindViewById(R.id.fl_three);
        picThreeImage = hasViews.internalFindViewById(R.id.image_three);
        picFourLayout = hasViews.internalFindViewById(R.id.fl_four);
        picFourImage = hasViews.internalFindViewById(R.id.image_four);
        picFiveLayout = hasViews.internalFindViewById(R.id.fl_five);
        picFiveImage = hasViews.internalFindViewById(R.id.image_five);
        picSixLayout = hasViews.internalFindViewById(R.id.fl_six);
        picSixImage = hasViews.internalFindViewById(R.id.image_six);
        commissionText = hasViews.internalFindViewById(R.id.tv_make_price);
        imageOneCheck = hasViews.internalFindViewById(R.id.check_one);
        imageTwoCheck = hasViews.internalFindViewById(R.id.check_two);
        imageThreeCheck = hasViews.internalFindViewById(R.id.check_three);
        imageFourCheck = hasViews.internalFindViewById(R.id.check_four);
        imageFiveCheck = hasViews.internalFindViewById(R.id.check_five);
        imageSixCheck = hasViews.internalFindViewById(R.id.check_six);
        checkLayout = hasViews.internalFindViewById(R.id.ll_sale);
        rateText = hasViews.internalFindViewById(R.id.tv_sale);
        guaranteeLayout = hasViews.internalFindViewById(R.id.ll_guarantee);
        unusedText = hasViews.internalFindViewById(R.id.tv_unused);
        shareCardLayout = hasViews.internalFindViewById(R.id.ll_card_content);
        avatarImage = hasViews.internalFindViewById(R.id.avatar);
        recommendText = hasViews.internalFindViewById(R.id.nikeName);
        // initViews runs only after every field above is assigned, so it can use any of them.
        initViews();
    }

    public static class ShareFragmentBuilder extends FragmentBuilder<ShareFragmentBuilder, ShareFragment> {

        @Override
        public ShareFragment build() {
            // Returns the binding subclass rather than ShareFragment, so views get bound. The
            // builder's accumulated arguments become the fragment's arguments.
            ShareFragment_ fragment_ = new ShareFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
