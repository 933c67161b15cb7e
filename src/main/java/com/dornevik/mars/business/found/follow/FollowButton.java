/*
 * Turns a TextView into a follow toggle for one KOL id, keeping a local following flag in step
 * with UserFlagStore. setup wires the click, prefers any stored flag over the constructor value,
 * draws the state and registers on the event bus. A click logs a tracking event and, if logged in,
 * flips the view at once and sends followKOL; success stores the new flag, a false response or an
 * error flips back. Call release when the view goes away.
 */
package com.dornevik.mars.business.found.follow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.user.UserFlagStore;
import com.dornevik.mars.business.user.remote.ToastSubscriber;
import com.dornevik.mars.business.user.remote.UserActionService;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.util.ViewUtils;

import java.util.HashMap;

public class FollowButton {
    /**
     * Cleared by release, after which updateView and toggleFollow do nothing.
     */
    protected TextView button;
    protected long kolId;
    protected boolean following;

    public FollowButton(TextView button, long kolId, boolean following) {
        this.button = button;
        this.kolId = kolId;
        this.following = following;
        setup();
    }

    private void setup() {
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFollow();
                }
            });
            // A stored flag overrides the constructor value, so a button built later for the same
            // id shows the latest known state.
            if (UserFlagStore.getInstance().hasFlag(kolId)) {
                following = UserFlagStore.getInstance().getFlag(kolId);
            }
            updateView(following);
            EventBusUtils.register(this);
        }
    }

    public void toggleFollow() {
        if (button != null) {
            HashMap<String, String> trackingInfo = new HashMap<>();
            trackingInfo.put("kol_id", String.valueOf(kolId));
            // Event name and attend use the state before the flip: not following sends fd_focus
            // and attend 1, following sends fd_defocus and attend 0.
            String eventName = following ? "fd_defocus" : "fd_focus";
            Tracker.trackEvent(button.getContext(), eventName, "click", trackingInfo, "");
            requestFollow(new ToastSubscriber<com.youzan.mobile.remote.response.SingleResponse<Boolean>>(button.getContext()) {
                @Override
                public void onNext(com.youzan.mobile.remote.response.SingleResponse<Boolean> response) {
                    onResponse(response);
                }

                public void onResponse(com.youzan.mobile.remote.response.SingleResponse<Boolean> response) {
                    // following was already flipped in requestFollow, so it is the requested
                    // state; it picks the toast and is stored.
                    if (response.response) {
                        ToastUtil.showToast(following ? R.string.follow_success : R.string.unfollow_success);
                        UserFlagStore.getInstance().setFlag(kolId, following);
                    } else {
                        ToastUtil.showToast(R.string.operation_failed);
                        // Reverts the flip made before the request.
                        flipState();
                    }
                }

                @Override
                public void onError(final com.youzan.mobile.remote.response.ApiException e) {
                    super.onError(e);
                    ToastUtil.showToast(R.string.operation_failed);
                    flipState();
                }
            }, button.getContext(), following ? 0 : 1);
        }
    }

    /**
     * Reacts only to events for this kolId, redrawing from UserFlagStore when it has a flag, else
     * from the local state.
     */
    public void onEventMainThread(FollowChangedEvent event) {
        if (event.getKolId() == kolId) {
            if (UserFlagStore.getInstance().hasFlag(kolId)) {
                following = UserFlagStore.getInstance().getFlag(kolId);
            }
            updateView(following);
        }
    }

    /**
     * Undoes the bus registration made in setup.
     */
    public void release() {
        button = null;
        EventBusUtils.unregister(this);
    }

    private void requestFollow(ToastSubscriber<com.youzan.mobile.remote.response.SingleResponse<Boolean>> baseObserver, Context context, int attend) {
        if (UserManager.isLoggedIn()) {
            // Logged-out users go to login instead, with no flip and no request.
            flipState();
            com.youzan.mobile.remote.ServiceFactory.createAuthorized(UserActionService.class)
                    .followKOL(kolId, attend)
                    .compose(new com.youzan.mobile.remote.rx.transformer.RemoteTransformer<com.youzan.mobile.remote.response.SingleResponse<Boolean>>(context))
                    .subscribe(baseObserver);
        } else {
            ToLoginActivity_.intent(button.getContext()).start();
        }
    }

    private void flipState() {
        following = !following;
        updateView(following);
    }

    /**
     * Runs from the constructor through setup, so overrides run before subclass field initialisers
     * and must use only inherited fields.
     */
    protected void updateView(boolean followed) {
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            if (followed) {
                button.setText(R.string.followed);
                button.setTextColor(ResourceUtil.getColor(R.color.white));
                button.setBackground(null);
                ViewUtils.setLeftDrawableRes(button, R.drawable.ic_follow_checked);
            } else {
                button.setText(R.string.follow);
                button.setBackground(ResourceUtil.getDrawable(R.drawable.round_btn_red_small));
                button.setTextColor(ResourceUtil.getColor(R.color.white));
                ViewUtils.setLeftDrawable(button, null);
            }
        }
    }
}
