/*
 * Hosts a web page under a configurable action bar, requests storage and phone-state permissions,
 * and plays a fly-to-cart animation when an item is added to the cart. onViewCreated binds the
 * mask container and sends each finished page load to the onWebPageLoaded hook, which subclasses
 * override. An AddToCartEvent goes to showGoodsCoverAnimation, which finds the cart item in the
 * action bar and, on most devices, first loads the goods cover through Picasso. animateToCart then
 * grows a round image in the mask, runs the mask's animator toward the cart view while shrinking
 * the image, and finally hides the mask and shows a toast. Permission results are forwarded to
 * PermissionChecker, which reports back through onPermissionsGranted and onPermissionsDenied.
 */
package com.dornevik.mars.medium.browser.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.animation.BezierInterpolator;
import com.dornevik.mars.medium.animation.PurposeCurveAnimationContainView;
import com.dornevik.mars.medium.browser.config.ActionBarMenuItem;
import com.dornevik.mars.medium.browser.config.view.BaseConfigActionBarMenuItemView;
import com.dornevik.mars.medium.event.AddToCartEvent;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.youzan.mobile.zanpermissions.DialogResultListener;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.PermissionChecker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ZenWeViewFragment extends ConfigActionBarWebViewFragment implements PermissionCallbacks {

    /**
     * Bound in onViewCreated. Each animateToCart run empties and refills it, so only one flying
     * image exists at a time.
     */
    private PurposeCurveAnimationContainView maskView;
    /**
     * Stays true for the life of this fragment instance, because nothing in this class sets it
     * back to false.
     */
    private boolean mPermissionDeniedShown = false;

    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        // With a null parent the root element's layout_ attributes are not turned into layout
        // params, so the parent fragment decides how the root is sized.
        return inflater.inflate(R.layout.frag_zen_webview, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        maskView = (PurposeCurveAnimationContainView) view.findViewById(R.id.mask);

        // Assigned after super.onViewCreated so it replaces the inherited page-finished callback,
        // and every finished load then reaches onWebPageLoaded.
        mPageFinishedLocalCallback = new WebViewFragment.PageFinishedCallback() {
            @Override
            public void onPageFinished() {
                onWebPageLoaded();
            }
        };
    }

    /**
     * Runtime permission requests exist from API 23 on. The annotation only tells lint this, and
     * adds no version check.
     */
    @TargetApi(23)
    @Override
    public void checkPermission() {
        // Collects only the permissions not yet granted. If storage is granted but phone state is
        // not, the request carries just READ_PHONE_STATE. If both are granted, no request is made.
        List<String> needPermissionsList = new ArrayList<>();
        if (!PermissionChecker.hasPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            needPermissionsList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (!PermissionChecker.hasPermissions(getActivity(), new String[]{"android.permission.READ_PHONE_STATE"})) {
            needPermissionsList.add("android.permission.READ_PHONE_STATE");
        }
        if (needPermissionsList.size() > 0) {
            String[] permissions = new String[needPermissionsList.size()];
            needPermissionsList.toArray(permissions);
            // The request code 15 comes back in onRequestPermissionsResult and is handed to
            // PermissionChecker there.
            PermissionChecker.requestPermissions(this, 15, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Lets the library sort the grant results and call onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        PermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, final List<String> perms) {
        // the denied dialog is shown only once per fragment
        if (!mPermissionDeniedShown && !getActivity().isFinishing()) {
            mPermissionDeniedShown = true;
            // Both button handlers are empty, so the fragment takes no further step whichever
            // button the user picks.
            PermissionChecker.showPermissionDeniedDialog(this, getString(R.string.msg_permission_denied), R.string.confirm_enable, R.string.cancel, perms, new DialogResultListener() {
                @Override
                public void onOpenSettings() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Nothing is done after a grant; the page simply continues.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Receives the AddToCartEvent that DoActionSubscriber.addGoodsToCart posts. A null event is
     * ignored.
     */
    public void onEventMainThread(AddToCartEvent event) {
        if (null != event) {
            showGoodsCoverAnimation(event.getGoodsCover());
        }
    }

    protected void showGoodsCoverAnimation(final String goodsCover) {
        // The cart target is looked up in the action bar, so there is nothing to animate toward
        // without it, or while the fragment is not in front.
        if (!isForeground() || null == actionBar) {
            return;
        }
        final View cartView = findCartItemView();
        // When no cart item exists, no animation runs and no toast appears, because the toast is
        // shown only when the animation ends.
        if (null == cartView) {
            return;
        }

        // this device model animates with the default icon instead of the loaded cover
        if (StringUtil.containsAny(Build.MODEL, "Lenovo K80M")) {
            // A null bitmap makes animateToCart use the app's own small icon instead of a cover.
            animateToCart(cartView, null);
        } else {
            // Only onBitmapLoaded acts. If the load fails, there is no animation and no toast.
            Target imageLoaderCallback = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    animateToCart(cartView, bitmap);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }
            };
            // The load is asynchronous, so the animation starts later, once the bitmap arrives.
            ImageLoaderUtils.loadImage(goodsCover, imageLoaderCallback);
        }
    }

    private void animateToCart(View cartView, Bitmap bitmap) {
        // Checked again because the bitmap can arrive after the fragment has been hidden.
        if (isVisible()) {
            CircleImageView circleImageView = new CircleImageView(getContext());
            circleImageView.setBorderColor(ResourceUtil.getColor(R.color.border));
            circleImageView.setBorderOverlay(true);
            circleImageView.setBorderWidth(ResourceUtil.dpToPx(2d));
            if (null != bitmap) {
                circleImageView.setImageBitmap(bitmap);
            } else {
                circleImageView.setImageResource(R.drawable.ic_small_youzan);
            }
            // A 60dp square centred in the mask. The exit phase shrinks it to 0.2 scale, that is
            // 12dp.
            RelativeLayout.LayoutParams centerParam = new RelativeLayout.LayoutParams(ResourceUtil.dpToPx(60d), ResourceUtil.dpToPx(60d));
            centerParam.addRule(RelativeLayout.CENTER_IN_PARENT);

            // Removes the image and animation left by an earlier run before adding the new circle.
            maskView.removeAllViews();
            maskView.clearAnimation();
            maskView.addView(circleImageView, centerParam);
            maskView.setDebug(false);
            //开始
            ObjectAnimator alphaIn = ObjectAnimator.ofFloat(circleImageView, "alpha", 0, 1);
            // Entry phase: fades from 0 to 1 and scales from 0 to 1 over 500 ms.
            alphaIn.setDuration(500);
            ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(circleImageView, "scaleX", 0, 1);
            ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(circleImageView, "scaleY", 0, 1);
            scaleXIn.setDuration(500);
            scaleYIn.setDuration(500);
            //结束
            ObjectAnimator alphaOut = ObjectAnimator.ofFloat(circleImageView, "alpha", 1, 0.3f);
            // Exit phase: 1000 ms with Bezier easing, fading opacity from 1 to 0.3 and scale from
            // 1 to 0.2.
            alphaOut.setDuration(1000);
            alphaOut.setInterpolator(new BezierInterpolator());
            ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(circleImageView, "scaleX", 1, 0.2f);
            ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(circleImageView, "scaleY", 1, 0.2f);
            scaleXOut.setDuration(1000);
            scaleXOut.setInterpolator(new BezierInterpolator());
            scaleYOut.setDuration(1000);
            scaleYOut.setInterpolator(new BezierInterpolator());
            AnimatorSet set = new AnimatorSet();

            // play().with() starts the three entry animators together. Every before() is relative
            // to alphaIn, so the mask animator and the three exit animators all start when the 500
            // ms entry ends and run side by side for 1000 ms. The whole run takes about 1500 ms.
            set.play(alphaIn)
                    .with(scaleXIn)
                    .with(scaleYIn)
                    .before(maskView.createAnimator(cartView).setDuration(1000))
                    .before(alphaOut)
                    .before(scaleXOut)
                    .before(scaleYOut);
            set.start();
            // Made visible in the same main-thread pass as start(), so the first frame is drawn
            // with the mask shown.
            maskView.setVisibility(View.VISIBLE);
            // Attached after start(). onAnimationEnd still fires when the run finishes, and that
            // is the only callback here that does anything.
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    maskView.setVisibility(View.GONE);
                    ToastUtil.showToast(R.string.toast_has_add_to_shop_cart);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Returns the first action-bar item whose uri is non-empty and contains "cart" in any case, so
     * a uri holding "Cart" also matches. Items without a menu item are skipped. Returns null when
     * nothing matches.
     */
    private View findCartItemView() {
        for (BaseConfigActionBarMenuItemView view : actionBar.getItemViewList()) {
            ActionBarMenuItem menuItem = view.getActionBarMenuItem();
            if (null != menuItem) {
                if (StringUtil.isAllNotEmpty(menuItem.uri) && StringUtil.containsIgnoreCase(menuItem.uri, "cart")) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Empty hook, called from the page-finished callback set in onViewCreated.
     */
    protected void onWebPageLoaded() {

    }

}
